/*
 * Describes a car category by id and description, and matches tag strings against its id.
 */
package app.filters

class CarCategory(
    val id: String,
    val description: String
) {
    /**
     * 대소문자를 무시하고 id와 비교한다.
     */
    fun matchesId(idStr: String): Boolean = idStr.equals(this.id, ignoreCase = true)

    /**
     * 목록 중 하나라도 이 카테고리의 id와 일치하면 true.
     */
    fun matchesAny(categories: List<String>?): Boolean {
        // Returns false for a null or empty list, and stops at the first tag that equals id
        // ignoring case.
        return categories?.firstOrNull { tag -> matchesId(tag) } != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarCategory) return false

        // Unlike matchesId, this check is case-sensitive: the tag "SUV" matches id "suv", yet
        // categories with those two ids are not equal.
        if (id != other.id) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "CarCategory(id=$id, description=$description)"
    }
}
