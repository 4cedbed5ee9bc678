/*
 * Shows one to three linked NumberPicker columns: the rows of column 2 depend on the value of
 * column 1, and the rows of column 3 depend on columns 1 and 2. setPicker stores the lists, fills
 * column 1, hides each column whose list is null and fills the rest through fillColumns. The
 * change listeners call fillColumns again and move the dependent columns back to row 0. Confirm
 * reports the values of the shown columns, 0 for hidden ones and 0 for the fourth option.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import java.util.List;

import hzy.app.networklibrary.R;

/**
 * 条件选择器：一到三列联动
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        /**
         * options1..options3 are the selected rows of the columns (0 for a column not shown);
         * options4 stands for a fourth column, which these pickers do not have: always 0.
         */
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private final NumberPicker picker3;
    /**
     * The lists are kept so that fillColumns can refill columns 2 and 3 whenever a column above
     * them moves.
     */
    private List<String> items1;
    private List<? extends List<String>> items2;
    private List<? extends List<? extends List<String>>> items3;

    public OptionsPickerView(Context context, String title, int titleColor, OnOptionsSelectListener listener) {
        super(context, R.layout.picker_options_dialog, title);
        this.listener = listener;
        getTitleText().setTextColor(ContextCompat.getColor(context, titleColor));
        picker1 = contentView.findViewById(R.id.picker_options1);
        picker2 = contentView.findViewById(R.id.picker_options2);
        picker3 = contentView.findViewById(R.id.picker_options3);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new row in column 1 starts columns 2 and 3 again at their first row.
                fillColumns(newVal, 0, 0);
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only column 3 depends on column 2, so column 1 stays where it is.
                fillColumns(picker1.getValue(), newVal, 0);
            }
        });
    }

    /**
     * 设置数据：items2 为每个一级选项的二级列表，items3 为每个二级选项的三级列表，不需要的列传 null
     */
    public void setPicker(List<String> items1, List<? extends List<String>> items2,
                          List<? extends List<? extends List<String>>> items3) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        fill(picker1, items1, 0);
        picker2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        picker3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        // Columns 2 and 3 are filled for row 0 of column 1.
        fillColumns(0, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // setValue runs before fillColumns reads picker1.getValue(), so column 2 is filled for the
        // row that column 1 actually shows.
        picker1.setValue(option1);
        fillColumns(picker1.getValue(), option2, option3);
    }

    private void fillColumns(int option1, int option2, int option3) {
        if (items2 != null) {
            // Column 2 lists the sublist for option1's row; e.g. option1 1 with items2
            // [[a,b],[c,d,e]] shows c, d, e with row option2 selected.
            fill(picker2, item(items2, option1), option2);
        }
        if (items3 != null) {
            // The value of column 2 is read after the fill above, so column 3 follows the row
            // column 2 actually landed on rather than the option2 argument.
            fill(picker3, item(item(items3, option1), picker2.getValue()), option3);
        }
    }

    /**
     * A null list, or an index at or past the end, gives null, which fill shows as one blank row.
     */
    private static <T> T item(List<? extends T> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static void fill(NumberPicker picker, List<String> items, int selected) {
        // An empty or null list becomes a single empty row, so the wheel always has at least one
        // value.
        String[] values = items == null || items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        // The old displayed values are cleared before the range changes, so they never have to
        // cover the new range; they are set again once min and max match the new array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setValue(selected);
    }

    @Override
    protected void onConfirm(View v) {
        // A hidden column reports 0, whatever its wheel holds.
        listener.onOptionsSelect(picker1.getValue(), items2 == null ? 0 : picker2.getValue(),
                items3 == null ? 0 : picker3.getValue(), 0, v);
    }
}
