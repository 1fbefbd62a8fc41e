/*
 * Small replacement for the outside picker widget cn.jeesoft.widget.pickerview.CharacterPickerView,
 * which no registry here serves: a platform NumberPicker over a list of strings.
 */
package cn.jeesoft.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class CharacterPickerView extends NumberPicker {
    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPicker(List<String> items) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[0]));
    }

    /** Only the first index is used: this picker has one column. */
    public void setCurrentItems(int option1, int option2, int option3) {
        setValue(option1);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }
}
