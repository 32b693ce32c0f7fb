/*
 * Collects correspondence search criteria and runs the search against the API. It opens
 * CorrespondenceListActivity when documents come back, and shows a dialog or toast when nothing is
 * found or the request fails. onCreate reads the mailbox type and custom inbox from the intent,
 * then initViews wires the fields so that the keyboard search action and the search button both
 * pass the raw field texts to performSearch. Date fields are filled only through picker dialogs,
 * Gregorian or Hijri by app setting, whose callbacks write static fields shared by every instance
 * and by the static search methods. searchInObject, searchInFolder and performSearch each wrap a
 * different request in the same progress dialog and error dispatch.
 */
package com.welrorix.tarasolsuite.Activities;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.constants.SignatureDefaults;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.enums.ListType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Listens to its own year spinner, so the selection is copied into the static selectedYear that
 * every advanced search sends.
 */
public class SearchActivity extends MasterActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Mailbox type read from the "pageStatus" intent extra and passed unchanged to performSearch,
     * so it is null when the extra is absent; unlike the folder searches, performSearch applies no
     * searchAll default.
     */
    private MailboxType pageStatus;
    /**
     * Sent as the inbox argument of the advanced search; null when the intent carries no
     * "customInboxId".
     */
    private String customInboxId;


    EditText searchEditText;
    EditText referenceEditText;
    CheckBox expiredCheckBox;
    Button resetButton;
    Button searchButton;
    EditText yearEditText;

    /**
     * Declared as a TextView and filled only by the picker callbacks; tapping it opens the
     * from-date picker.
     */
    TextView fromDateEditText;
    TextView toDateEditText;
    TextView searchTextView;
    TextView fromDateTextView;
    TextView toDateTextView;
    TextView referenceTextView;
    TextView yearTextView;
    Spinner yearSpinner;
    LinearLayout yearLayout;

    /**
     * Static, so these values outlive one screen and are shared with the static search methods;
     * onCreate zeroes the int parts but leaves the two strings as they were.
     */
    private static String fromDateText;
    private static String toDateText;
    /**
     * A value of 0 means no Gregorian date has been picked, and the range check runs only when all
     * six from and to parts are non-zero.
     */
    private static int fromDay, fromMonth, fromYear;
    /**
     * Seed values for the Gregorian picker, with a zero-based month as DatePickerDialog expects.
     */
    private static int fromPickerYear, fromPickerMonth, fromPickerDay;
    private static int toDay, toMonth, toYear;
    private static int toPickerYear, toPickerMonth, toPickerDay;
    /**
     * Last year chosen in the spinner; it stays null until document mode sets it, and it is sent
     * with every performSearch call, including calls from searchSimple.
     */
    private static String selectedYear;

    /**
     * Loads page 1 of the folder with the given object id and opens the list screen only when at
     * least one document came back; a null mailbox type falls back to searchAll.
     */
    public static void searchInObject(Context context, MailboxType mailboxType, String ObjUID, String Title) {

        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showProgress(context);
        ApiRequests.loadFolderCorrespondences(
                mailboxType != null ? mailboxType : MailboxType.searchAll,
                1,
                ObjUID,
                SignatureDefaults.maxLength
        ).subscribe(folderHeader -> {
            dialogHelper.dismissProgress();
            // An empty page counts as no results and keeps the user on the current screen with an
            // informational dialog.
            if (folderHeader.getDocuments().size() == 0) {
                AppUtils.showCustomDialog(context, context.getString(R.string.search_result),
                        context.getString(R.string.msg_search_result)
                        , context.getString(R.string.button_ok));
            } else {
                Intent intent = new Intent(context, CorrespondenceListActivity.class);
                intent.putExtra("title", Title);
                // The list screen is opened as folder2 with the object id, whatever mailbox type
                // was searched.
                intent.putExtra("pageStatus", MailboxType.folder2);
                intent.putExtra("ObjectUID", ObjUID);
                context.startActivity(intent);
            }

        }, throwable -> {
            ApiException apiError = (ApiException) throwable;
            dialogHelper.dismissProgress();
            // The error codes are checked in this order: a cancelled session asks for login again,
            // a connection error gives a short toast, and the rest get dialogs.
            if (apiError.getErrorCode() == ApiErrorCode.CanceledSession) {
                AppUtils.showErrorDialogWithLogin(context, null, apiError.getMessage());
            } else if (apiError.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            } else {
                // A null response is treated like an empty result and shows the same no-results
                // message, but under a warning title.
                if (apiError.getErrorCode() == ApiErrorCode.NullResponse) {
                    AppUtils.showCustomDialog(context, context.getString(R.string.warning),
                            context.getResources().getString(R.string.msg_search_result),
                            context.getResources().getString(R.string.button_ok));
                } else {
                    // For a server IP error, the serverIp_error string goes in the third argument,
                    // the position where the other dialogs pass the OK button text.
                    if (apiError.getErrorCode().equals(ApiErrorCode.IpServerError))
                        AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error), apiError.getMessage()
                                , context.getResources().getString(R.string.serverIp_error));
                    else {
                        AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error), apiError.getMessage()
                                , context.getResources().getString(R.string.button_ok));

                    }
                }
            }
        });

    }


    /**
     * Year choices for the spinner, read from the stored string list named for ListType.CorrYear.
     */
    private List<String> loadYearOptions() {
        return DataRepository.getStringList(ListType.getListName(ListType.CorrYear));
    }

    /**
     * Returns true only for the IME search action, which consumes the event after starting the
     * search; other actions return false and are left to the default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            triggerSearch();
            return true;
        }
        return false;
    }

    /**
     * The Hijri callback stores only display text and leaves the int date parts untouched, so the
     * from-to range check never runs for Hijri dates.
     */
    private void onFromHijriPicked(HijriDatePickerDialog view, int year,
    int monthOfYear, int dayOfMonth) {
        fromDateEditText.setText("");
        // monthOfYear is zero-based, so day 7, monthOfYear 0, year 1445 is shown as "7/1/1445"
        // without zero padding.
        String fromDate = String.format(Locale.ENGLISH, "%d/%d/%d", dayOfMonth, monthOfYear + 1, year);
        fromDateEditText.setText(fromDate);
        fromDateText = fromDateEditText.getText().toString();}

    /**
     * The Gregorian callback shows the date, stores its parts for the range check, and keeps a
     * zero-padded copy in fromDateText.
     */
    private void onFromGregorianPicked(DatePickerDialog view, int year,
    int monthOfYear, int dayOfMonth) {
        int month = monthOfYear + 1;
        String fromDate = String.format(Locale.ENGLISH, "%d/%d/%d", dayOfMonth, month, year);
        fromDateEditText.setText(fromDate);
        // fromDay receives the year, fromMonth the one-based month and fromYear the day; the check
        // below compares them in that field order, and onToGregorianPicked stores its parts the
        // same way.
        fromDay = year;
        fromMonth = month;
        fromYear = dayOfMonth;
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
        // year 2024, month 3, day 5 gives new Date(124, 2, 5), formatted as "05/03/2024".
        Date dateFrom = new Date(year - 1900, month - 1, dayOfMonth);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        fromDateText = df.format(dateFrom);
        LogSender.logEvent("SearchFragment", "fromDateEditText", "setOnClickListener", "from date user entered    " + fromDateText, "Information");
        // a from date later than the to date clears the to date
        if (toDay != 0 && toMonth != 0 && toYear != 0 && fromDay != 0 && fromMonth != 0 && fromYear != 0) {
            // Example: from 10/3/2024 and to 5/3/2024 give fromDay 2024 = toDay and fromMonth 3 =
            // toMonth, then fromYear 10 > toYear 5, so a toast is shown and the to date is wiped.
            if (fromDay > toDay || (fromDay == toDay && fromMonth > toMonth) ||
                    (fromDay == toDay && fromMonth == toMonth && fromYear > toYear)) {
                Toast.makeText(SearchActivity.this, getResources().getString(R.string.msg_search_validation), Toast.LENGTH_SHORT).show();
                toDateEditText.setText("");
                toDateText = null;
                toDay = 0;
                toMonth = 0;
                toYear = 0;
            }
        }
    }

    /**
     * Clearing fromDateText first means a cancelled picker leaves it null while the field text
     * stays; the Gregorian picker is seeded from the field text when present, otherwise from
     * today.
     */
    private void showFromDatePicker(View view) {
        fromDateText = null;
        Calendar calendar = Calendar.getInstance();
        String dateString = fromDateEditText.getText().toString();
        if (dateString != null && !dateString.equals("")) {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try {
                Date date = df.parse(dateString);
                // The parsed date is turned back into numeric parts through formatted strings; the
                // month is then made zero-based for the picker.
                int year = Integer.parseInt((String) DateFormat.format("yyyy", date));
                int month = Integer.parseInt((String) DateFormat.format("MM", date));
                int day = Integer.parseInt((String) DateFormat.format("dd", date));
                fromPickerYear = year;
                fromPickerMonth = month - 1;
                fromPickerDay = day;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            fromPickerYear = calendar.get(Calendar.YEAR);
            fromPickerMonth = calendar.get(Calendar.MONTH);
            fromPickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The locale is applied only to the Hijri dialog.
        Locale currentLocal;
        if (AppSettings.isArabicLanguage())
            currentLocal = new Locale("ar");
        else
            currentLocal = new Locale("en");

        if (AppSettings.isHijriCalendar()) {
            final UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
            // The Hijri dialog always opens at today's Umm al-Qura date and ignores the seed
            // fields computed above.
            HijriDatePickerDialog datePickerDialog = HijriDatePickerDialog.newInstance(SearchActivity.this::onFromHijriPicked, hijriCalendar.get(Calendar.YEAR), hijriCalendar.get(Calendar.MONTH), hijriCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAccentColor(AppUtils.resolveThemeColor(SearchActivity.this, R.attr.colorPrimary));
            datePickerDialog.setVersion(HijriDatePickerDialog.Version.VERSION_2);
            datePickerDialog.setLocale(currentLocal);
            datePickerDialog.show(getSupportFragmentManager(), "HijriDatePickerDialog");
        } else {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(SearchActivity.this::onFromGregorianPicked, fromPickerYear, fromPickerMonth, fromPickerDay);
            datePickerDialog.setAccentColor(AppUtils.resolveThemeColor(this, R.attr.colorPrimary));
            // dismissOnPause closes the Gregorian picker when the activity pauses, so it is not
            // left showing after the activity returns.
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.show(getFragmentManager(), "datepicker");
        }
    }

    /**
     * Like the from Hijri callback, this stores only the display text and resets no int parts, so
     * no range check runs.
     */
    private void onToHijriPicked(HijriDatePickerDialog view, int year,
    int monthOfYear, int dayOfMonth) {
        String toDate = String.format(Locale.ENGLISH, "%d/%d/%d", dayOfMonth, monthOfYear + 1, year);
        toDateEditText.setText(toDate);
        toDateText = toDateEditText.getText().toString();
    }

    /**
     * Stores its parts in the same field order as onFromGregorianPicked and then runs the same
     * comparison, clearing the to date when it falls before the from date.
     */
    private void onToGregorianPicked(DatePickerDialog view, int year,
    int monthOfYear, int dayOfMonth) {
        int month = monthOfYear + 1;
        String toDate = String.format(Locale.ENGLISH, "%d/%d/%d", dayOfMonth, month, year);
        toDateEditText.setText(toDate);

        toDay = year;
        toMonth = month;
        toYear = dayOfMonth;
        Date dateFrom = new Date(year - 1900, month - 1, dayOfMonth);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        toDateText = df.format(dateFrom);
        LogSender.logEvent("SearchFragment", "toDateEditText", "setOnClickListener", "to date user entered    " + toDateText, "Information");
        // a to date earlier than the from date is cleared
        if (toDay != 0 && toMonth != 0 && toYear != 0 && fromDay != 0 && fromMonth != 0 && fromYear != 0) {
            // Example: from 1/4/2024 and to 20/3/2024 give fromDay 2024 = toDay and fromMonth 4 >
            // toMonth 3, so the to date is cleared.
            if (fromDay > toDay || (fromDay == toDay && fromMonth > toMonth) ||
                    (fromDay == toDay && fromMonth == toMonth && fromYear > toYear)) {
                Toast.makeText(SearchActivity.this, getResources().getString(R.string.msg_search_validation), Toast.LENGTH_SHORT).show();
                toDateEditText.setText("");
                toDateText = null;
                toDay = 0;
                toMonth = 0;
                toYear = 0;
            }
        }
    }

    /**
     * The to parts are zeroed before the dialog opens, so until a new Gregorian date is picked the
     * from callback skips its range check; a cancelled dialog leaves them zero while the field
     * text remains.
     */
    private void showToDatePicker(View view) {
        toDateText = null;
        toDay = 0;
        toMonth = 0;
        toYear = 0;

        Calendar calendar = Calendar.getInstance();
        String dateString = toDateEditText.getText().toString();
        if (dateString != null && !dateString.equals("")) {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try {
                Date date = df.parse(dateString);
                int year = Integer.parseInt((String) DateFormat.format("yyyy", date));
                int month = Integer.parseInt((String) DateFormat.format("MM", date));
                int day = Integer.parseInt((String) DateFormat.format("dd", date));
                toPickerYear = year;
                toPickerMonth = month - 1;
                toPickerDay = day;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            toPickerYear = calendar.get(Calendar.YEAR);
            toPickerMonth = calendar.get(Calendar.MONTH);
            toPickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        Locale currentLocal;
        if (AppSettings.isArabicLanguage())
            currentLocal = new Locale("ar");
        else
            currentLocal = new Locale("en");

        if (AppSettings.isHijriCalendar()) {
            final UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
            HijriDatePickerDialog datePickerDialog = HijriDatePickerDialog.newInstance(SearchActivity.this::onToHijriPicked, hijriCalendar.get(Calendar.YEAR), hijriCalendar.get(Calendar.MONTH), hijriCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAccentColor(AppUtils.resolveThemeColor(SearchActivity.this, R.attr.colorPrimary));
            datePickerDialog.setVersion(HijriDatePickerDialog.Version.VERSION_2);
            datePickerDialog.setLocale(currentLocal);
            datePickerDialog.show(getSupportFragmentManager(), "HijriDatePickerDialog");
        } else {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(SearchActivity.this::onToGregorianPicked, toPickerYear, toPickerMonth, toPickerDay);
            datePickerDialog.setAccentColor(AppUtils.resolveThemeColor(this, R.attr.colorPrimary));
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.show(getFragmentManager(), "datepicker");
        }
    }

    private void onYearFieldClicked(View view) {
        Toast.makeText(SearchActivity.this,"2022",Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the text fields, the stored date strings and the int parts, so no later range check
     * compares against old values; the year spinner and selectedYear are left as they are.
     */
    private void resetFields(View view) {
        // clear saved dates
        toDateText = null;
        fromDateText = null;
        fromDay = 0;
        fromMonth = 0;
        fromYear = 0;
        toDay = 0;
        toMonth = 0;
        toYear = 0;
        searchEditText.setText("");
        fromDateEditText.setText("");
        toDateEditText.setText("");
        referenceEditText.setText("");
        expiredCheckBox.setChecked(false);
    }

    /**
     * All views are looked up before the listeners are attached at the end; the year spinner and
     * the expired checkbox are shown only when their app settings allow.
     */
    private void initViews() {
        searchEditText = findViewById(R.id.search_editText);
        fromDateEditText = findViewById(R.id.from_date_editText);
        toDateEditText = findViewById(R.id.to_date_editText);
        referenceEditText = findViewById(R.id.reference_editText);
        expiredCheckBox = findViewById(R.id.checkbox_expired_correspondence);
        expiredCheckBox.setText(AppUtils.getLocalizedString("text_search_expired_correspondence"));

        resetButton = findViewById(R.id.reset_button);
        searchButton = findViewById(R.id.search_button);
        searchTextView = findViewById(R.id.search_textView);
        fromDateTextView = findViewById(R.id.from_date_textView);
        toDateTextView = findViewById(R.id.to_date_textView);
        referenceTextView = findViewById(R.id.reference_textView);
        yearEditText = findViewById(R.id.year_editText);
        yearTextView = findViewById(R.id.year_textView);
        yearSpinner = findViewById(R.id.yearSpinner);
        yearLayout = findViewById(R.id.year_layout);
        if(AppSettings.isDocumentMode())
            yearLayout.setVisibility(View.VISIBLE);
        else
            yearLayout.setVisibility(View.GONE);
        // selectedYear is read right after setSelection(0), so a search started before the
        // spinner's selection callback fires still sends the first year.
        if (AppSettings.isDocumentMode()) {
            ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, loadYearOptions());
            optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(optionsAdapter);
            yearSpinner.setOnItemSelectedListener(SearchActivity.this);
            yearSpinner.setSelection(0);
            selectedYear = yearSpinner.getSelectedItem().toString();
        }
        // When hidden, the checkbox still supplies isChecked() to triggerSearch, which stays false
        // unless it was checked earlier.
        if (AppSettings.isEnableAutoExpiryCorr()) {
            expiredCheckBox.setVisibility(View.VISIBLE);
        } else {
            expiredCheckBox.setVisibility(View.GONE);
        }

        // A single listener is shared by the text and reference fields, so pressing search on
        // either keyboard runs the same search.
        final TextView.OnEditorActionListener onEditorActionListener = (view, actionId, keyEvent) -> onEditorAction(view, actionId, keyEvent);

        searchEditText.setOnEditorActionListener(onEditorActionListener);
        referenceEditText.setOnEditorActionListener(onEditorActionListener);
        fromDateEditText.setOnClickListener(view -> showFromDatePicker(view));
        toDateEditText.setOnClickListener(view -> showToDatePicker(view));
        yearEditText.setOnClickListener(view -> onYearFieldClicked(view));
        resetButton.setOnClickListener(SearchActivity.this::resetFields);
        searchButton.setOnClickListener(view -> onSearchClicked(view));
    }

    private void onSearchClicked(View view) {
        triggerSearch();
    }

    /**
     * Sends the displayed field texts, so a Gregorian date goes out as "5/3/2024" rather than the
     * padded fromDateText copy.
     */
    private void triggerSearch() {
        performSearch(
                this,
                pageStatus,
                searchEditText.getText().toString(),
                referenceEditText.getText().toString(),
                fromDateEditText.getText().toString(),
                toDateEditText.getText().toString(),
                customInboxId,
                expiredCheckBox.isChecked()
        );
    }

    /**
     * A null object id does nothing: no progress dialog and no request. The results screen is
     * opened as searchAll with the id.
     */
    public static void searchInFolder(Context context, MailboxType mailboxType, String derObjUID, String title) {
        if (derObjUID != null) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showProgress(context);
            ApiRequests.loadSavedSearchPage(
                    mailboxType != null ? mailboxType : MailboxType.searchAll,
                    SignatureDefaults.signatureType,
                    SignatureDefaults.maxLength,
                    derObjUID
            ).subscribe(folderHeader -> {
                dialogHelper.dismissProgress();
                // As in searchInObject, an empty document list shows the no-results dialog instead
                // of opening the list.
                if (folderHeader.getDocuments().size() == 0) {
                    AppUtils.showCustomDialog(context, context.getString(R.string.search_result),
                            context.getString(R.string.msg_search_result)
                            , context.getString(R.string.button_ok));
                } else {
                    Intent intent = new Intent(context, CorrespondenceListActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("pageStatus", MailboxType.searchAll);
                    intent.putExtra("ObjectUID", derObjUID);
                    context.startActivity(intent);
                }

            }, throwable -> {
                ApiException apiError = (ApiException) throwable;
                dialogHelper.dismissProgress();
                if (apiError.getErrorCode() == ApiErrorCode.CanceledSession) {
                    AppUtils.showErrorDialogWithLogin(context, null, apiError.getMessage());
                } else if (apiError.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                    Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Here a null response shows the no-results message under the search-result
                    // title, unlike searchInObject's warning title.
                    if (apiError.getErrorCode() == ApiErrorCode.NullResponse) {
                        AppUtils.showCustomDialog(context, context.getResources().getString(R.string.search_result),
                                context.getResources().getString(R.string.msg_search_result)
                                , context.getResources().getString(R.string.button_ok));
                    } else {
                        if (apiError.getErrorCode().equals(ApiErrorCode.IpServerError))
                            AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error), apiError.getMessage()
                                    , context.getResources().getString(R.string.serverIp_error));
                        else {
                            AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error), apiError.getMessage()
                                    , context.getResources().getString(R.string.button_ok));

                        }
                    }
                }
            });
        }
    }

    /**
     * Searches without a custom inbox and with expired items off, but still sends the static
     * selectedYear.
     */
    public static void searchSimple(Context context, MailboxType mailboxType, String text, String reference,
                                    String fromDate, String toDate) {
        performSearch(context, mailboxType, text, reference, fromDate, toDate, null, false);
    }

    /**
     * Runs the advanced search with the given criteria and, when documents come back, opens the
     * list screen titled as search results.
     */
    public static void performSearch(Context context, MailboxType mailboxType, String text, String reference,
                                     String fromDate, String toDate, String inbox, boolean isExpired) {
        // Only the reference and filter text are logged, not the dates.
        LogSender.logEvent("SearchFragment", "searchButton", "setOnClickListener",
                "online reference=" + reference + "filter=" + text, "Information");

        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showProgress(context);
        // selectedYear is read from the static field at call time, not passed in, so the last
        // spinner choice from any instance applies.
        ApiRequests.searchCorrespondencesAdvanced(mailboxType, SignatureDefaults.signatureType, SignatureDefaults.maxLength, fromDate,
                toDate, text, reference, inbox, isExpired, selectedYear).subscribe(folderHeader -> {
            dialogHelper.dismissProgress();
            if (folderHeader.getDocuments().size() == 0) {
                AppUtils.showCustomDialog(context, context.getString(R.string.search_result),
                        context.getString(R.string.msg_search_result)
                        , context.getString(R.string.button_ok));
            } else {
                // No object id is added here; the list screen is opened only with a title and the
                // searchAll mailbox type.
                Intent intent = new Intent(context, CorrespondenceListActivity.class);
                intent.putExtra("title", context.getString(R.string.search_result));
                intent.putExtra("pageStatus", MailboxType.searchAll);
                context.startActivity(intent);
            }
        }, throwable -> {
            ApiException apiError = (ApiException) throwable;
            dialogHelper.dismissProgress();
            // Of the three search methods, only this one also calls
            // PendingActionTrigger.refreshSession after showing the login dialog for a cancelled
            // session.
            if (apiError.getErrorCode() == ApiErrorCode.CanceledSession) {
                AppUtils.showErrorDialogWithLogin(context, null, apiError.getMessage());
                PendingActionTrigger.refreshSession(context);
            } else if (apiError.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            } else {
                if (apiError.getErrorCode() == ApiErrorCode.NullResponse) {
                    AppUtils.showCustomDialog(context, context.getResources().getString(R.string.search_result),
                            context.getResources().getString(R.string.msg_search_result)
                            , context.getResources().getString(R.string.button_ok));
                } else {
                    if (apiError.getErrorCode().equals(ApiErrorCode.IpServerError))
                        AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error), apiError.getMessage()
                                , context.getResources().getString(R.string.serverIp_error));
                    else {
                        AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error), apiError.getMessage()
                                , context.getResources().getString(R.string.button_ok));

                    }
                }
            }
        });
    }

    /**
     * The layout must be set before initViews looks up its views, and the static date parts are
     * zeroed before the listeners are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        pageStatus = (MailboxType) getIntent().getSerializableExtra("pageStatus");
        String folderName = getIntent().getStringExtra("folderName");
        customInboxId = getIntent().getStringExtra("customInboxId");
        // With a "folderName" extra, the title is the SearchIn string, a space, and the folder
        // name; without one, it is the plain search button text.
        String title = (folderName != null ? (getString(R.string.SearchIn) + " " + folderName) : getString(R.string.button_search));
        setToolbarTitle(title);
        // The date fields start empty, so date parts kept from an earlier screen are cleared too.
        fromDay = fromMonth = fromYear = toDay = toMonth = toYear = 0;
        initViews();
    }

    /**
     * Each spinner choice overwrites the static selectedYear with the item's text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedYear = parent.getItemAtPosition(position).toString();
    }

    /**
     * Leaves selectedYear at its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
