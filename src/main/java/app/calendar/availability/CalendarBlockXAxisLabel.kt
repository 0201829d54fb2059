package app.calendar.availability

import androidx.compose.ui.graphics.Color

/**
 * 달력 블록 X축 라벨 아이템 (이름과 색상)
 *
 * @property [nameId] 헤더에 표시 될 이름 문자열 리소스 ID
 * @property [color] 달력 블록 색상
 */
data class CalendarBlockXAxisLabel(
    val nameId: Int,
    val color: Color
)
