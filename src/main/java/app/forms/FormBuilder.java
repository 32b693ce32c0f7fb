/*
 * Builds a data-entry form at runtime inside a root LinearLayout. createContainer must run first:
 * it appends a vertical section, with a gray separator if the root already has children, and every
 * add method then builds or receives views, styles them, adds them to that section with a shared
 * fade-in animation, and records a FormField in entries. Text watchers, checkbox listeners and
 * date picker callbacks copy user edits into those FormField objects and call notifyChanged, so
 * entries tracks what the views show. validateEntries and clearBlankAddress walk entries to set or
 * clear required-field errors, treating address-tagged entries as one group that only needs some
 * text among them. Date fields open a Hijri or Gregorian picker and store the chosen date as
 * day/month/year text.
 */
package app.forms;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import app.forms.model.AddressEntry;
import app.forms.model.CheckBoxEntry;
import app.forms.model.FormField;
import app.forms.model.InputEntry;
import app.forms.model.LayoutEntry;
import app.forms.model.SpinnerEntry;
import app.forms.model.StyledViewEntry;
import app.forms.listener.ChangeListener;
import app.forms.listener.DropDownListener;
import app.forms.listener.FocusListener;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import net.alhazmy13.hijridatepicker.date.gregorian.GregorianDatePickerDialog;
import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Extends ContextWrapper so the builder itself is the Context for every view it creates and for
 * its theme, resource and dimension lookups; the wrapped base context must be an
 * AppCompatActivity, because showDatePicker casts it to reach a fragment manager.
 */
@SuppressWarnings("all")
public class FormBuilder extends ContextWrapper {
    /**
     * One Animation instance, loaded in the constructor and started on every view added to the
     * form.
     */
    Animation fadeInAnimation;
    /**
     * Current form section; null until createContainer runs, so any add method that touches it
     * needs that call first. A later createContainer call sends subsequent adds to a new section.
     */
    LinearLayout container;
    /**
     * Optional: notifyChanged skips the call when this is null.
     */
    private ChangeListener changeListener;
    /**
     * Not null-checked: validateEntries calls it whenever an error has a title view, so it must be
     * set if validation can fail.
     */
    private FocusListener focusListener;
    /**
     * Add methods append here in call order; validation and clearBlankAddress walk this list, and
     * validateEntries returns this same list on success.
     */
    public List<FormField> entries;
    /**
     * Static, so the 500 ms tap guard in onDateFieldClicked is shared by every FormBuilder
     * instance.
     */
    private static long lastClickTime = 0;
    private LinearLayout rootLayout;

    /**
     * Both calendars are created with the builder, so the default date from formatDate is the date
     * at construction, not at call time.
     */
    UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
    Calendar gregorianCalendar = Calendar.getInstance();

    public FormBuilder(Context packageContext, LinearLayout rootLayout, ChangeListener changeListener, FocusListener focusListener) {
        super(packageContext);
        this.rootLayout = rootLayout;
        this.changeListener = changeListener;
        this.focusListener = focusListener;
        this.entries = new ArrayList<>();
        // Loaded through this wrapper, so the animation id resolves against the wrapped context's
        // resources.
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, app.forms.AnimationIds.fadeInAnimation);
    }



    /**
     * Example: with lastClickTime at 1000 ms, a tap at 1300 ms is dropped (300 < 500), while a tap
     * at 1600 ms opens the picker and moves the mark to 1600. elapsedRealtime is monotonic, so
     * wall-clock changes do not affect the guard.
     */
    private void onDateFieldClicked(boolean isAr, boolean isHijri, EditText editText, boolean todayDate, InputEntry inputEntry, View view) {
        // Ignore repeated taps within half a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        // The mark moves only when a tap is accepted, so a burst of quick taps is measured from
        // the last accepted one, not the last tap.
        lastClickTime = SystemClock.elapsedRealtime();
        showDatePicker(isAr, isHijri, editText, todayDate, inputEntry);
    }

    /**
     * Resolves a theme attribute to a color by taking its referenced resource id, or its raw data
     * when the attribute holds no reference (resourceId 0), and passing that to
     * ContextCompat.getColor; used for the primary text color of titles and labels.
     */
    private int resolveColor(int attr) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attr, typedValue, true);
        int colorRes = typedValue.resourceId;
        if (colorRes == 0) {
            colorRes = typedValue.data;
        }

        return ContextCompat.getColor(this, colorRes);
    }



    /**
     * getDimension already scales the resource to pixels; the cast drops the fraction, e.g. 12.75
     * px becomes 12.
     */
    private int dimension(int dimenId) {
        return (int)this.getResources().getDimension(dimenId);
    }

    /**
     * Case-insensitive tag match that decides which AddressEntry objects validateEntries and
     * clearBlankAddress treat as one address group.
     */
    public static boolean isAddressField(String type){
        return "AddressToID".equalsIgnoreCase(type) || "AddressToBCCID".equalsIgnoreCase(type);
    }


    /**
     * Picker callback: notifies listeners, clears the field's error, then writes the date unpadded
     * as day/month/year with the zero-based month plus 1, e.g. day 5 and month index 2 give 5/3/
     * followed by the year. setText fires the text watcher from addDatePicker, which copies the
     * new text into the entry.
     */
    private void setHijriDate(FormField formField, EditText editText, HijriDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        notifyChanged();
        formField.setError(null);
        editText.setText(String.format(Locale.ENGLISH, "%d/%d/%d", dayOfMonth, monthOfYear + 1, year));
    }

    /**
     * Same steps as setHijriDate for the Gregorian dialog; both write the day/month/year shape
     * that showDatePicker parses back.
     */
    private void setGregorianDate(FormField formField, EditText editText, GregorianDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        notifyChanged();
        formField.setError(null);
        editText.setText(String.format(Locale.ENGLISH, "%d/%d/%d", dayOfMonth, monthOfYear + 1, year));
    }

    /**
     * Removes only the FormField records, not their views. The i-- recheck is needed because a
     * removal shifts the next entry into index i, so hidden entries at 3 and 4 are both removed.
     */
    public void removeHiddenEntries(){
        for(int i = 0; i < entries.size(); i++) {
            if(entries.get(i).isHidden()){
                entries.remove(i);
                i--;
            }
        }
    }


    /**
     * Undoes the marks set by validateEntries using the same tests: required, blank non-address
     * entries with a title view get their error cleared, and the address group's errors are
     * cleared when one member is required and all values concatenate to an empty string.
     */
    public void clearBlankAddress(){
        boolean isRequiredFound = false;
        List<AddressEntry> addressEntries = new ArrayList<>();
        for (FormField entry: entries) {
            if(entry instanceof AddressEntry && isAddressField(entry.getTag())) {
                addressEntries.add((AddressEntry) entry);
                if(entry.isRequired()) isRequiredFound = true;
            } else {
                if((entry.getTitleView()!=null) && (entry.isRequired() && (entry.getValue()==null || entry.getValue().trim().isEmpty()))){
                    entry.setError(null);
                }
            }
        }

        if(isRequiredFound) {
            String allAddress = "";

            for (AddressEntry entry : addressEntries) {
                allAddress += entry.getValue();
            }

            if(allAddress.length() == 0){
                for (AddressEntry entry : addressEntries) {
                    entry.setError(null);
                }
            }
        }
    }
    /**
     * Adds a caller-built title and spinner; only the title is styled here, so the caller must set
     * up the spinner's layout, adapter and listeners.
     */
    public void addSpinnerField(SpinnerEntry entry, Spinner spinner , TextView textView){
        textView.setTextSize(15);
        textView.setTextColor(this.resolveColor(android.R.attr.textColorPrimary));
        container.addView(textView);
        textView.startAnimation(fadeInAnimation);
        container.addView(spinner);
        spinner.startAnimation(fadeInAnimation);
        entries.add(entry);

    }

    /**
     * Registers the entry without adding any view, for fields whose views are placed elsewhere.
     */
    public void addEntry(InputEntry inputEntry){
        entries.add(inputEntry);
    }

    /**
     * Adds a caller-built row at full width with rowMargin above and below; it does the same as
     * addLayoutEntry but takes a LayoutEntry.
     */
    public void addInlineLayout(LayoutEntry inputEntry, LinearLayout layout){
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.setMargins(0, this.dimension(DimenIds.rowMargin), 0, this.dimension(DimenIds.rowMargin));
        container.addView(layout, rowParams);
        layout.startAnimation(fadeInAnimation);
        entries.add(inputEntry);
    }
    public void addLayoutEntry(InputEntry inputEntry, LinearLayout layout){
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.setMargins(0, this.dimension(DimenIds.rowMargin), 0, this.dimension(DimenIds.rowMargin));
        container.addView(layout, rowParams);
        layout.startAnimation(fadeInAnimation);
        entries.add(inputEntry);
    }

    /**
     * Starts a new vertical section. The LayoutTransition animates later child additions, and the
     * margins and padding here are raw pixels rather than dimension resources.
     */
    public void createContainer(){
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
        this.container = new LinearLayout(this);
        this.container.setOrientation(LinearLayout.VERTICAL);
        containerParams.setMargins(0, 10, 0, 10);
        this.container.setPadding(20, 20, 20, 20);
        this.container.setLayoutParams(containerParams);
        this.container.setLayoutTransition(new LayoutTransition());


        // When the root already holds a section, a gray line smallSpacing tall is added first, so
        // every section after the first is separated from the one before.
        if(rootLayout.getChildCount() != 0){
            View lineView = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, this.dimension(DimenIds.smallSpacing));
            params.setMargins(this.dimension(DimenIds.rowMargin), this.dimension(DimenIds.fieldMargin), this.dimension(DimenIds.rowMargin), this.dimension(DimenIds.fieldMargin));
            lineView.setBackgroundColor(Color.GRAY);
            rootLayout.addView(lineView, params);
        }

        rootLayout.addView(this.container);
    }




    /**
     * Opens a Hijri or Gregorian picker seeded from the field's current text. Its result reaches
     * the field only through setHijriDate or setGregorianDate.
     */
    public void showDatePicker(boolean ar, boolean isHijri, EditText editText, boolean todayDate, FormField formField) {

        FragmentActivity activity = (AppCompatActivity) this.getBaseContext();

        int year = 0 , month = 0, day = 0;

        // Parts are parsed in order and a failure stops the rest, e.g. 5/x/9 leaves day 5 but
        // month 0, and 5/3 throws on the missing year after setting day and month; in both cases
        // the zero check below keeps the calendar on today.
        String currentDate = editText.getText().toString();
        if (!currentDate.isEmpty()) {
            String[] currentDateSplit = currentDate.split("/");
            try {
                day = Integer.parseInt(currentDateSplit[0]);
                month = Integer.parseInt(currentDateSplit[1]);
                year = Integer.parseInt(currentDateSplit[2]);
            } catch (Exception e) {
                Log.d("Exception", "Date: " + e.getMessage());
            }

        }


        // Arabic or English picker text depending on ar.
        Locale locale = ar ? new Locale("ar") : new Locale("en");

        TypedValue typedValue = new TypedValue();
        // The raw data of this attribute becomes the accent color in both branches.
        getTheme().resolveAttribute(app.forms.AttrIds.pickerColorAttr, typedValue, true);

        // The text holds a 1-based month, so the calendar is set to month - 1
        if (isHijri) {
            UmmalquraCalendar calendar = new UmmalquraCalendar();
            // A date with any zero part counts as unparsed, so the picker opens on today.
            if (year != 0 && month != 0 && day != 0)
                calendar.set(year, (month - 1), day);

            HijriDatePickerDialog hijriDatePickerDialog = HijriDatePickerDialog.newInstance((pickerDialog, pickedYear, pickedMonth, pickedDay) -> setHijriDate(formField, editText, pickerDialog, pickedYear, pickedMonth, pickedDay),
                    calendar.get(UmmalquraCalendar.YEAR), calendar.get(UmmalquraCalendar.MONTH), calendar.get(UmmalquraCalendar.DAY_OF_MONTH));

            // The latest selectable date is 100 years after the seeded date, not after today.
            hijriDatePickerDialog.setMaxDate(new UmmalquraCalendar(calendar.get(UmmalquraCalendar.YEAR) + 100, calendar.get(UmmalquraCalendar.MONTH), calendar.get(UmmalquraCalendar.DAY_OF_MONTH)));

            // Any exception while configuring or showing the dialog is only logged, so the picker
            // may not appear.
            try {
                // With todayDate set, dates before today cannot be picked.
                if (todayDate)
                    hijriDatePickerDialog.setMinDate(new UmmalquraCalendar());
                hijriDatePickerDialog.setAccentColor(typedValue.data);
                hijriDatePickerDialog.setVersion(HijriDatePickerDialog.Version.VERSION_2);
                hijriDatePickerDialog.setLocale(locale);
                hijriDatePickerDialog.show(activity.getSupportFragmentManager(), "HijriDatePickerDialog");
            } catch (Exception e) {
                Log.d("Exception", "Date: " + e.getMessage());
            }

        } else {
            // Unlike the Hijri branch, only setMinDate is guarded here; errors from the other
            // setup calls or show reach the click listener.
            Calendar calendar = Calendar.getInstance();
            if (year != 0 && month != 0 && day != 0)
                calendar.set(year, (month - 1), day);

            GregorianDatePickerDialog gregorianDatePickerDialog = GregorianDatePickerDialog.newInstance((pickerDialog, pickedYear, pickedMonth, pickedDay) -> setGregorianDate(formField, editText, pickerDialog, pickedYear, pickedMonth, pickedDay),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (todayDate) {
                try {
                    gregorianDatePickerDialog.setMinDate(Calendar.getInstance());
                } catch (Exception e) {
                    Log.d("Exception", "Date: " + e.getMessage());
                }
            }
            gregorianDatePickerDialog.setAccentColor(typedValue.data);
            gregorianDatePickerDialog.setLocale(locale);
            gregorianDatePickerDialog.setVersion(GregorianDatePickerDialog.Version.VERSION_2);
            gregorianDatePickerDialog.show(activity.getSupportFragmentManager(), "GregorianDatePickerDialog");
        }
    }


    /**
     * Appends space, asterisk, space and colors only index 1, the asterisk, red.
     */
    public void appendRequiredMark(TextView title){
        SpannableString ss = new SpannableString(" * ");
        ss.setSpan(new ForegroundColorSpan(Color.RED), 1, 2, 0);
        title.append(ss);
    }

    /**
     * Shared notification point for checkbox toggles, text edits and picked dates.
     */
    public void notifyChanged(){
        if (changeListener != null)  changeListener.onChange();
    }

    /**
     * isChecked and editable are unboxed, so neither may be null. The entry gets no title view
     * here, and validateEntries skips entries without one.
     */
    public CheckBox addCheckBox(String checkboxText, String key, Boolean isChecked, Boolean editable) {
        CheckBox checkBox = new CheckBox(this);
        CheckBoxEntry checkBoxEntry = new CheckBoxEntry();

        checkBox.setEnabled(editable);
        checkBox.setChecked(isChecked);
        checkBox.setText(checkboxText);
        checkBox.setTextColor(Color.DKGRAY);

        LinearLayout.LayoutParams callline = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        callline.setMargins(0, this.dimension(DimenIds.smallSpacing), 0, this.dimension(DimenIds.fieldMargin));
        checkBox.setLayoutParams(callline);
        // Keeps the entry's checked state in step with the box after each toggle.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked1) -> onCheckChanged(checkBoxEntry, buttonView, isChecked1));
        container.addView(checkBox);

        checkBox.startAnimation(fadeInAnimation);

        // The entry's initial state is set here; the listener above only updates it on later
        // toggles.
        checkBoxEntry.setChecked(isChecked);
        checkBoxEntry.setType("checkbox");
        checkBoxEntry.setText(checkboxText);
        checkBoxEntry.setTag(key);
        entries.add(checkBoxEntry);
        return checkBox;
    }

    private void onCheckChanged(CheckBoxEntry checkBoxEntry, CompoundButton buttonView, boolean isChecked1) {
        notifyChanged();
        checkBoxEntry.setChecked(isChecked1);
    }

    /**
     * Builds a title and a date field. The field is not focusable, so a tap reaches the click
     * listener and opens the picker instead of a keyboard. A disabled field shows its text color
     * at alpha 127. fieldKey is both the title text and the view tag, while tag goes on the entry
     * and decides address grouping.
     */
    public EditText addDatePicker(String fieldKey, String initialDate, boolean ar, boolean isHijri, boolean enabled, boolean isRequired, boolean todayDate, String tag) {

        EditText editText = new EditText(this);
        InputEntry inputEntry = new InputEntry();
        TypedValue cTextColor = new TypedValue();
        this.getTheme().resolveAttribute(app.forms.AttrIds.editTextColorAttr, cTextColor, true);
        int textColor = cTextColor.data;

        editText.setTextColor(enabled ? textColor : ColorUtils.setAlphaComponent(textColor, 127));

        editText.setTypeface(null, Typeface.BOLD);

        editText.setFocusable(false);
        editText.setEnabled(enabled);

        editText.setBackground(this.getResources().getDrawable(app.forms.DrawableIds.editTextBackground));
        editText.setMinimumWidth(this.dimension(DimenIds.fieldMinWidth));
        editText.setMinimumHeight(this.dimension(DimenIds.fieldMinHeight));
        editText.setTag(fieldKey);
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(this.dimension(DimenIds.dateFieldWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextLayoutParams.setMargins(this.dimension(DimenIds.fieldMargin), 0, this.dimension(DimenIds.titleMargin), this.dimension(DimenIds.fieldMargin));
        editText.setLayoutParams(editTextLayoutParams);
        editText.setPadding(this.dimension(DimenIds.fieldMargin), 0, this.dimension(DimenIds.fieldMargin), 0);
        editText.setMaxLines(1);
        editText.setTextSize(15);
        editText.setSingleLine();
        editText.setImeOptions(6);
        editText.setHorizontallyScrolling(true);

        TextView title = new TextView(this);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(this.dimension(DimenIds.titleMargin), 0, this.dimension(DimenIds.titleMargin), this.dimension(DimenIds.fieldMargin));
        title.setTextSize(15);
        title.setTextColor(this.resolveColor(android.R.attr.textColorPrimary));
        title.setLayoutParams(titleLayoutParams);
        title.setText(fieldKey);
        container.addView(title);
        title.startAnimation(fadeInAnimation);

        if (isRequired) {
            appendRequiredMark(title);
        }

        // A null or empty initialDate falls back to formatDate, the zero-padded date captured when
        // this builder was created.
        String value = (initialDate == null) || initialDate.isEmpty() ? formatDate(isHijri) : initialDate;

        editText.setText(value);
        // Taps pass through the half-second guard in onDateFieldClicked before the picker opens.
        editText.setOnClickListener(v -> onDateFieldClicked(ar, isHijri, editText, todayDate, inputEntry, v));

        container.addView(editText);
        editText.startAnimation(fadeInAnimation);

        inputEntry.setType("datePicker");
        inputEntry.setName(fieldKey);
        inputEntry.setHintType(2);
        inputEntry.setValue(value);
        inputEntry.setSingleLine(true);
        inputEntry.setRequired(isRequired);
        inputEntry.setTag(tag);
        inputEntry.setTitleView(title);
        // Copies the field text into the entry on each change, including changes made by the
        // picker callbacks.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inputEntry.setValue(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputEntry.setValue(s.toString());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        entries.add(inputEntry);
        return editText;
    }

    /**
     * listData holds the shown labels and listValue the matching values by position, so both lists
     * must be in the same order. Any exception is only printed; views added before it stay in the
     * container and the entry is not registered.
     */
    public void addDropDownList(SpinnerEntry spinnerEntry, String fieldName, List<String> listData, List<String> listValue, String text, boolean isRequired, boolean enabled, String tag, DropDownListener dropDownListener) {
        try {
            TextView title = new TextView(this);
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.setMargins(this.dimension(DimenIds.titleMargin), this.dimension(DimenIds.fieldMargin), this.dimension(DimenIds.titleMargin), this.dimension(DimenIds.fieldMargin));
            title.setLayoutParams(titleLayoutParams);
            title.setTextSize(15);
            title.setTextColor(this.resolveColor(android.R.attr.textColorPrimary));
            title.setText(fieldName);
            container.addView(title);
            title.startAnimation(fadeInAnimation);

            if (isRequired) {
                appendRequiredMark(title);
            }

            AppCompatSpinner dropdownlist = new AppCompatSpinner(this);
            LinearLayout.LayoutParams dropdownlistLayoutParams = new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT);
            dropdownlistLayoutParams.setMargins(this.dimension(DimenIds.fieldMargin), 0, this.dimension(DimenIds.fieldMargin), 0);
            dropdownlist.setPrompt(fieldName);

            dropdownlist.setPadding(this.dimension(DimenIds.fieldMargin), 0, this.dimension(DimenIds.rowMargin), 0);
            dropdownlist.setLayoutParams(dropdownlistLayoutParams);

            ArrayAdapter<String> dropdownlistAdapter = new ArrayAdapter<>(this, app.forms.LayoutIds.spinnerItemLayout);
            dropdownlistAdapter.setDropDownViewResource(app.forms.LayoutIds.spinnerDropDownLayout);

            for (String item : listData) {
                dropdownlistAdapter.add(item);
            }

            dropdownlist.setEnabled(enabled);
            dropdownlist.setAdapter(dropdownlistAdapter);

            // Only a non-null text changes the selection; otherwise the spinner keeps its default
            // position.
            if (text != null) {
                try {
                    // Example: listValue [a, b, c] with text b gives index 1, which shows the
                    // second label in listData.
                    int index = listValue.indexOf(text);
                    dropdownlist.setSelection(index);
                } catch (Exception e) {
                    Log.d("Exception", "createDropDownList: " + e.getMessage());
                }
            }
            dropdownlist.setBackground(ContextCompat.getDrawable(this, app.forms.DrawableIds.spinnerBackground));
            container.addView(dropdownlist);
            dropdownlist.startAnimation(fadeInAnimation);

            spinnerEntry.setType("dropDownList");
            spinnerEntry.setName(fieldName);
            spinnerEntry.setItems(listData);
            spinnerEntry.setItemValues(listValue);
            spinnerEntry.setRequired(isRequired);
            spinnerEntry.setTitleView(title);
            spinnerEntry.setTag(tag);
            // One listener handles both touches and selections; this method sets no value on
            // spinnerEntry itself.
            dropdownlist.setOnTouchListener(dropDownListener);
            dropdownlist.setOnItemSelectedListener(dropDownListener);
            entries.add(spinnerEntry);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * textHint chooses the label: 1 shows fieldName as a hint inside the field; 2 adds a title
     * TextView above it, with the red mark when required, and links it to the entry; any other
     * value adds neither and leaves no title view, which validateEntries skips. isAddDataRequest
     * selects a single-line field with a Done action instead of a four-line one, and hasEditText
     * enables editing.
     */
    @SuppressLint({"LongLogTag", "ClickableViewAccessibility"})
    public void addEditText(String fieldName, int textHint, boolean isAddDataRequest, String value, boolean hasEditText, boolean isRequired, String tag, String maxLength) {
        InputEntry inputEntry = new InputEntry();
        EditText entryEditText = new EditText(this);
        entryEditText.setTextSize(14);
        TypedValue textColor = new TypedValue();
        this.getTheme().resolveAttribute(app.forms.AttrIds.editTextColorAttr, textColor, true);
        entryEditText.setEnabled(hasEditText);
        entryEditText.setTextColor((hasEditText) ? textColor.data : ColorUtils.setAlphaComponent(textColor.data, 127));
        entryEditText.setBackground(this.getResources().getDrawable(app.forms.DrawableIds.editTextBackground));
        entryEditText.setTypeface(null, Typeface.BOLD);
        entryEditText.setMinimumWidth(this.dimension(DimenIds.fieldMinWidth));
        entryEditText.setMinimumHeight(this.dimension(DimenIds.fieldMinHeight));
        // A null value becomes empty text, so setText and the trimmed entry value both get a
        // string.
        value = (value == null) ? "" : value;

        // maxLength must parse as an int or Integer.parseInt throws; without it, input is capped
        // at 240 characters.
        if(maxLength != null){
            entryEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxLength))});
        }else{
            entryEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(240)});
        }

        entryEditText.setText(value);
        LinearLayout.LayoutParams comanLayoutParam = new LinearLayout.LayoutParams(-2, -2);
        comanLayoutParam.setMargins(this.dimension(DimenIds.titleMargin), 0, this.dimension(DimenIds.titleMargin), 0);

        if (textHint == 1) {
            entryEditText.setHint(fieldName);
        } else if (textHint == 2) {
            TextView entryTextView = new TextView(this);
            entryTextView.setTextColor(this.resolveColor(android.R.attr.textColorPrimary));
            entryTextView.setTextSize(15);
            entryTextView.setLayoutParams(comanLayoutParam);
            entryTextView.setText(fieldName);
            container.addView(entryTextView);
            entryTextView.startAnimation(fadeInAnimation);

            if (isRequired) {
                appendRequiredMark(entryTextView);
            }
            inputEntry.setTitleView(entryTextView);
        }

        if (isAddDataRequest) {
            entryEditText.setMaxLines(1);
            entryEditText.setSingleLine();
            entryEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            entryEditText.setHorizontallyScrolling(true);

        } else {
            // Four visible lines with the multi-line flag, so the keyboard can enter line breaks.
            entryEditText.setLines(4);
            entryEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
            );
        }

        LinearLayout.LayoutParams entryEditTextLayoutParams = new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT);
        entryEditTextLayoutParams.setMargins(this.dimension(DimenIds.fieldMargin), 0, this.dimension(DimenIds.fieldMargin), this.dimension(DimenIds.titleMargin));
        entryEditText.setLayoutParams(entryEditTextLayoutParams);
        entryEditText.setPadding(this.dimension(DimenIds.fieldMargin), 0, this.dimension(DimenIds.fieldMargin), 0);
        container.addView(entryEditText);
        entryEditText.startAnimation(fadeInAnimation);

        inputEntry.setType("editText");
        // The entry stores trimmed text; validateEntries trims again for its blank test.
        inputEntry.setValue(entryEditText.getText().toString().trim());
        inputEntry.setName(fieldName);
        inputEntry.setHintType(textHint);
        inputEntry.setSingleLine(isAddDataRequest);
        inputEntry.setRequired(isRequired);
        inputEntry.setTag(tag);

        // In a multi-line field, the parent is told not to intercept touches until the finger
        // lifts, so dragging scrolls the field's own text rather than an enclosing scroll view;
        // returning false still lets the EditText handle the event.
        if (!isAddDataRequest) {
            entryEditText.setOnTouchListener((v, event) -> {
                v.getParent().requestDisallowInterceptTouchEvent(true);

                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            });
        }

        entryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    inputEntry.setValue(s.toString().trim());
                } catch (Exception e) {
                    Log.d("Exception", "afterTextChanged: " + e.getMessage());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputEntry.setValue(s.toString().trim());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke notifies the change listener and clears any required error shown
                // for the field.
                notifyChanged();
                inputEntry.setError(null);
            }

        });

        entries.add(inputEntry);
    }

    /**
     * Registers a caller-built view at full width with a titleMargin gap below; its AddressEntry
     * joins the address group when its tag passes isAddressField.
     */
    public void addFieldView(View entryEditText, AddressEntry inputEntry){
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.setMargins(0, 0, 0, this.dimension(DimenIds.titleMargin));
        entryEditText.setLayoutParams(rowParams);

        container.addView(entryEditText);
        entryEditText.startAnimation(fadeInAnimation);

        entries.add(inputEntry);
    }

    /**
     * Same as addFieldView without margins, for an InputEntry.
     */
    public void addPlainView(View entryEditText, InputEntry inputEntry){
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        entryEditText.setLayoutParams(rowParams);

        container.addView(entryEditText);
        entryEditText.startAnimation(fadeInAnimation);

        entries.add(inputEntry);
    }

    /**
     * Full-width caller-built view with rowMargin above and below.
     */
    public void addStyledView(View entryEditText, StyledViewEntry inputEntry){
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.setMargins(0, this.dimension(DimenIds.rowMargin), 0, this.dimension(DimenIds.rowMargin));

        entryEditText.setLayoutParams(rowParams);
        container.addView(entryEditText);
        entryEditText.startAnimation(fadeInAnimation);

        entries.add(inputEntry);
    }

    /**
     * Display-only text: unlike the field methods, it records no entry.
     */
    public void addLabel(String lbl) {
        TextView label = new TextView(this);
        label.setTextSize(15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(this.dimension(DimenIds.titleMargin), this.dimension(DimenIds.smallSpacing), this.dimension(DimenIds.titleMargin), this.dimension(DimenIds.smallSpacing));
        label.setTextColor(this.resolveColor(android.R.attr.textColorPrimary));
        label.setLayoutParams(layoutParams);
        label.setText(lbl);
        container.addView(label);
        label.startAnimation(fadeInAnimation);
    }

    /**
     * Returns the heading so the caller can restyle it; no entry is recorded.
     */
    public TextView addHeading(String title, int fontSize) {
        TextView heading = new TextView(this);
        heading.setTextSize(fontSize);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(this.dimension(DimenIds.titleMargin), this.dimension(DimenIds.headingMargin), this.dimension(DimenIds.titleMargin), this.dimension(DimenIds.headingMargin));
        heading.setTextColor(Color.DKGRAY);
        heading.setLayoutParams(layoutParams);
        heading.setText(title);
        container.addView(heading);
        heading.startAnimation(fadeInAnimation);

        return heading;
    }

    // Returns null when a required field is left empty
    public List<FormField> validateEntries(){
        // A non-null result is the entries list itself, so later changes to that list show
        // through.
        List<FormField> outEntries = null;
        TextView errorTextView = null;
        List<AddressEntry> addressEntries = new ArrayList<>();
        boolean hasError = false, isRequiredFound = false;

        // Non-address entries are checked one by one: a title view, required, and blank after
        // trimming. Each one that fails gets requiredMessage and its title requests focus; the
        // first such title is kept for the focus listener.
        for (FormField entry: entries) {
            if(entry instanceof AddressEntry && isAddressField(entry.getTag())) {
                addressEntries.add((AddressEntry) entry);
                if(entry.isRequired()) isRequiredFound = true;
            }
            else {
                if((entry.getTitleView()!=null) && (entry.isRequired() && (entry.getValue()==null || entry.getValue().trim().isEmpty()))){
                    entry.setError(this.getResources().getString(StringIds.requiredMessage));
                    entry.getTitleView().requestFocus();

                    if(errorTextView == null) errorTextView = entry.getTitleView();
                    hasError = true;
                }
            }
        }

        // The address group fails only as a whole: if any member is required and all values
        // concatenate to an empty string, every member gets addressRequiredMessage and the last
        // member's title requests focus. isRequiredFound ensures the list is non-empty for that
        // get.
        if(isRequiredFound) {
            String allAddress = "";
            for (AddressEntry entry : addressEntries) {
                allAddress += entry.getValue();
            }
            if(allAddress.length() == 0){
                for (AddressEntry entry : addressEntries) {
                    entry.setError(this.getResources().getString(StringIds.addressRequiredMessage));
                    // This runs after the main loop, so an address title is used only when no
                    // other field failed; e.g. an empty address group at the top and a blank
                    // required field below send focus to the field below.
                    if(errorTextView == null) errorTextView = entry.getTitleView();
                }
                addressEntries.get(addressEntries.size()-1).getTitleView().requestFocus();
                hasError = true;
            }
        }


        // The focus listener gets the chosen title once, after all errors are set.
        if(errorTextView != null) focusListener.onRequest(errorTextView);

        if(!hasError) outEntries = entries;

        return outEntries;
    }

    /**
     * Formats the calendar captured at construction as zero-padded day/month/year, e.g. day 7 and
     * zero-based month 0 give 07/01/ followed by the year. The picker callbacks write the same
     * date unpadded as 7/1/, and showDatePicker splits both forms the same way.
     */
    public String formatDate(boolean isHijri) {
        int year, month, day;

        if(isHijri){
            year = hijriCalendar.get(UmmalquraCalendar.YEAR);
            month = hijriCalendar.get(UmmalquraCalendar.MONTH);
            day = hijriCalendar.get(UmmalquraCalendar.DAY_OF_MONTH);
        }
        else{
            year = gregorianCalendar.get(Calendar.YEAR);
            month = gregorianCalendar.get(Calendar.MONTH);
            day = gregorianCalendar.get(Calendar.DATE);
        }
        return String.format(Locale.ENGLISH, "%02d/%02d/%d", day, month + 1, year);
    }

}
