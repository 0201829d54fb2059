/*
 * Date picker screen contract: show a date, confirm, and finish.
 */
package co.lorbemex.android;

import java.util.Date;

public interface DatePickerView extends Enableable {
    void setDate(Date current);

    void onConfirm();

    void finish();
}
