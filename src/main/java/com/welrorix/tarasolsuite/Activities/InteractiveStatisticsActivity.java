/*
 * Shows a dashboard of correspondence statistics and turns taps on its parts into filtered
 * correspondence searches. onCreate wires the views and calls loadDashboard, which fetches data
 * for the current viewMode ("U" or "D") and passes it to showDashboard or showDashboardError; the
 * toggle group changes viewMode and reloads. showDashboard fills the count list and binds the pie,
 * bar and line charts, and each chart stores the source clsActivitiesCount on its entries so its
 * selection listener can read it back. Count taps and chart selections go through
 * searchWithFilters or searchCorrespondence, whose results open CorrespondenceListActivity or show
 * an alert.
 */
package com.welrorix.tarasolsuite.Activities;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsActivitiesCount;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.Model.clsDashboardData;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.ActivitiesCountAdapter;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the adapter's listener so that taps on a count card arrive in onCountSelected.
 */
public class InteractiveStatisticsActivity extends MasterActivity implements ActivitiesCountAdapter.ActivityCountListener
{
    private DialogHelper loadingDialog;
    private ActivitiesCountAdapter adapter;
    private View errorLayout;
    private View dataLayout;
    private TextView errorTextView;
    private PieChart pieChart;
    private BarChart barChart;
    private LineChart lineChart;
    /**
     * Holds "U" or "D"; it is sent with the dashboard request, picks the mailbox type in
     * searchWithFilters and decides what a pie slice selection does.
     */
    private String viewMode = "U";

    /**
     * Read once when the activity is constructed; when true, LName is used instead of EName for
     * pie labels, bar axis labels and the list title opened from the pie chart.
     */
    private final boolean useTitleLabels = AppSettings.isArabic();
    /**
     * Maps the type code from getTypeCode to a slice colour in bindPieChart; any code not listed
     * falls back to the theme's primary colour. Map.of gives an immutable map.
     */
    private final Map<String, Integer> typeColors = Map.of(
            "0", -4049870,
            "1", -13679276,
            "2", -10444632,
            "19", -2850203,
            "20", -6632524,
            "33", -3504607,
            "34", -8345714,
            "36", -4049870
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_statistics);

        setToolbarTitle(getString(R.string.interactive_statistics));

        loadingDialog = new DialogHelper();

        MaterialButtonToggleGroup toggleButton = (MaterialButtonToggleGroup) findViewById(R.id.toggle_button);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        adapter = new ActivitiesCountAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        errorLayout = findViewById(R.id.error_layout);
        dataLayout = findViewById(R.id.data_layout);
        errorTextView = (TextView) findViewById(R.id.error_text_view);
        Button reloadButton = (Button) findViewById(R.id.reload_button);

        pieChart = (PieChart) findViewById(R.id.chart_correspondence_type);
        barChart = (BarChart) findViewById(R.id.chart_html_form);
        lineChart = (LineChart) findViewById(R.id.chart_corr_count_per_month);

        // The first load uses the default viewMode "U", so user statistics are shown until the
        // toggle changes it.
        loadDashboard();

        reloadButton.setOnClickListener(this::onReloadClicked);
        toggleButton.addOnButtonCheckedListener(this::onViewModeToggled);

        if (AppSettings.isVersion40() && !AppUtils.hasAdvancedSearchPermission(this)) {
            toggleButton.setVisibility(View.GONE);
        }

        // This check sets the toggle's final visibility: when isVersion40 is true only the
        // advanced search permission shows it, otherwise either the advanced or the saved search
        // permission does.
        if (AppSettings.isVersion40() ? AppUtils.hasAdvancedSearchPermission(this) : (AppUtils.hasAdvancedSearchPermission(this) || AppUtils.hasSavedSearchPermission(this))) {
            toggleButton.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setVisibility(View.GONE);
        }
    }

    /**
     * The loading dialog is shown before the request; both the success and the error handler
     * dismiss it. The subscription is handed to addDisposable.
     */
    private void loadDashboard() {
        loadingDialog.show(this);

        addDisposable(ApiRequests.loadDashboardData(viewMode).subscribe(
                this::showDashboard,
                this::showDashboardError
        ));
    }

    /**
     * Swaps the error layout for the data layout, then refills the list and all three charts; each
     * bind method clears its chart first, so a reload replaces the earlier data.
     */
    private void showDashboard(clsDashboardData dashboardData) {
        loadingDialog.dismiss();

        errorLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);

        adapter.setCounts(dashboardData.getActivitiesCounts());

        bindPieChart(dashboardData.getCorrespondenceTypeCounts());
        bindBarChart(dashboardData.getHtmlFormCounts());
        bindLineChart(dashboardData.getDocuments());
    }

    /**
     * The exception message becomes the error text; the reload button calls loadDashboard again
     * with the same viewMode.
     */
    private void showDashboardError(Throwable e) {
        loadingDialog.dismiss();

        errorLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        errorTextView.setText(e.getMessage());
    }

    private void onReloadClicked(View view) {
        loadDashboard();
    }

    /**
     * The listener also fires when a button is unchecked, so only checked events act. Checking the
     * department button sets "D" and reloads; an unknown id returns before any reload.
     */
    private void onViewModeToggled(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (isChecked) {
            if (checkedId == R.id.user_button) {
                viewMode = "U";
            }
            else if (checkedId == R.id.department_button) {
                viewMode = "D";
            }
            else {
                return;
            }

            loadDashboard();
        }
    }

    /**
     * User mode searches with MailboxType.dashboard and department mode with
     * MailboxType.searchAll; every other argument is passed through unchanged.
     */
    private void searchWithFilters(String fromDate, String toDate,
                                   String ownerUID, String deptUID, String correspondenceType, boolean onlyNeedReplay, boolean isAppSigned, boolean isDelayed, boolean isDraft) {
        final MailboxType mailboxType = this.viewMode.equals("U") ? MailboxType.dashboard : MailboxType.searchAll;

        searchCorrespondence(mailboxType, fromDate, toDate, ownerUID, deptUID, correspondenceType,
                onlyNeedReplay, isAppSigned, isDelayed, isDraft);
    }

    private void searchCorrespondence(MailboxType mailboxType,
                                      String fromDate, String toDate,
                                      String ownerUID, String deptUID, String correspondenceType, boolean onlyNeedReplay, boolean isAppSigned, boolean isDelayed, boolean isDraft) {
        loadingDialog.show(this);

        addDisposable(ApiRequests.searchCorrespondenceFilters(mailboxType, fromDate, toDate, ownerUID, deptUID, correspondenceType, onlyNeedReplay, isAppSigned, isDelayed, isDraft).subscribe(
                this::showSearchResults,
                this::showSearchError
        ));
    }

    /**
     * An empty document list shows the "no results" alert; otherwise the list screen opens with
     * pageStatus searchAll, whatever mailbox type the search used. Only the title and pageStatus
     * go into the intent.
     */
    private void showSearchResults(clsCorrespondenceHeader searchResult) {
        loadingDialog.dismiss();

        if (searchResult.getDocuments().size() == 0) {
            AppUtils.showAlert(this, getString(R.string.search_result), getString(R.string.msg_search_result), getString(R.string.button_ok));
        }
        else {
            final Intent intent = new Intent(this, CorrespondenceListActivity.class);
            intent.putExtra("title", getString(R.string.interactive_statistics));
            intent.putExtra("pageStatus", MailboxType.searchAll);
            startActivity(intent);
        }
    }

    /**
     * The error is cast to ApiException and handled by code: a cancelled session shows a dialog
     * and starts a session refresh, a connection error shows a toast, NullResponse shows the same
     * alert as an empty result, and IpServerError uses serverIp_error as the button text.
     */
    private void showSearchError(Throwable error) {
        ApiException ex = (ApiException) error;

        loadingDialog.dismiss();

        if (ex.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialog(this, null, ex.getMessage());
            PendingActionTrigger.refreshSession(this);
        }
        else if (ex.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
            Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
        else if (ex.getErrorCode() == ApiErrorCode.NullResponse) {
            AppUtils.showAlert(this, getString(R.string.search_result), getString(R.string.msg_search_result), getString(R.string.button_ok));
        }
        else if (ex.getErrorCode().equals(ApiErrorCode.IpServerError)) {
            AppUtils.showAlert(this, getString(R.string.title_error), ex.getMessage(), getString(R.string.serverIp_error));
        }
        else {
            AppUtils.showAlert(this, getString(R.string.title_error), ex.getMessage(), getString(R.string.button_ok));
        }
    }

    /**
     * The flags come from substrings of the lowercased English name, whatever the display
     * language. A name containing both "delayed" and "draft" sets both isDelayed and isDraft; a
     * name matching none searches with every flag false.
     */
    @Override
    public void onCountSelected(clsActivitiesCount item) {
        final String s = item.getEName().toLowerCase();

        searchWithFilters(null, null, null, null, null,
                s.contains("needs reply"),
                s.contains("approved"),
                s.contains("delayed"),
                s.contains("draft")
        );
    }

    /**
     * Each month's position i becomes the x value and its count the y value, and the record is
     * stored as the entry's data for the selection listener.
     */
    private void bindLineChart(List<clsActivitiesCount> countPerMonth) {
        lineChart.clear();

        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < countPerMonth.size(); i++) {
            clsActivitiesCount countRecord = countPerMonth.get(i);
            entries.add(new Entry(i, countRecord.getCount(), countRecord));
        }

        LineDataSet countDataSet = new LineDataSet(entries, "");
        countDataSet.setColor(getPrimaryColor());
        countDataSet.setValueTextColor(Color.BLACK);
        countDataSet.setValueTextSize(11);
        countDataSet.setValueFormatter(new DefaultValueFormatter(0));

        LineData chartData = new LineData(countDataSet);
        XAxis xAxis = lineChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1);
        // Half a slot of padding on each side keeps the first and last points off the edges;
        // twelve months give an axis from -0.5 to 11.5.
        xAxis.setAxisMaximum(countPerMonth.size() - 0.5f);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setValueFormatter(new MonthAxisFormatter(countPerMonth));
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setTextColor(Color.GRAY);
        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setScaleEnabled(false);
        lineChart.setData(chartData);

        // Set after setData; the window shows at most five slots, so twelve months give a
        // 4.95-wide view to scroll through and three months give 2.95.
        lineChart.setVisibleXRangeMaximum(Math.min(countPerMonth.size(), 5) - 0.05f);

        lineChart.invalidate();

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                Object tag = entry.getData();
                // The tag is the clsActivitiesCount stored when the entry was built in
                // bindLineChart.
                clsActivitiesCount countRecord = (clsActivitiesCount) tag;

                // EName holds the month, parsed as "yyyy-MM". The range runs from the first to the last day
                // of that month, so a 30-day month gives days 01 through 30 in dd/MM/yyyy.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
                final SimpleDateFormat dateSearchFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                try
                {
                    String fromDateStr, toDateStr;
                    Calendar fromCalendar = Calendar.getInstance();
                    fromCalendar.setTime(simpleDateFormat.parse(countRecord.getEName()));
                    // getActualMinimum and getActualMaximum follow the parsed month's length, so
                    // leap-year February ends on day 29.
                    fromCalendar.set(Calendar.DATE, fromCalendar.getActualMinimum(Calendar.DATE));

                    Calendar toCalendar = Calendar.getInstance();
                    toCalendar.setTime(simpleDateFormat.parse(countRecord.getEName()));
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE));

                    // Both ends are converted after the Gregorian range is found, so the search
                    // still covers the Gregorian month and its Hijri ends usually fall in two
                    // different Hijri months. MONTH is zero-based, hence the +1, and
                    // Locale.ENGLISH keeps Western digits.
                    if (AppSettings.isHijriCalendar()){
                        // The month range is converted to the alternate calendar before formatting
                        UmmalquraCalendar convertedCalendar = new UmmalquraCalendar();
                        convertedCalendar.setTime(fromCalendar.getTime());

                        fromDateStr = String.format(Locale.ENGLISH,"%02d/%02d/%04d",
                                convertedCalendar.get(Calendar.DAY_OF_MONTH),
                                convertedCalendar.get(Calendar.MONTH)+1,
                                convertedCalendar.get(Calendar.YEAR));

                        convertedCalendar.setTime(toCalendar.getTime());

                        toDateStr = String.format(Locale.ENGLISH,"%02d/%02d/%04d",
                                convertedCalendar.get(Calendar.DAY_OF_MONTH),
                                convertedCalendar.get(Calendar.MONTH)+1,
                                convertedCalendar.get(Calendar.YEAR));

                    }else
                    {
                        fromDateStr = dateSearchFormat.format(fromCalendar.getTime());
                        toDateStr = dateSearchFormat.format(toCalendar.getTime());
                    }

                    searchWithFilters(fromDateStr, toDateStr, null, null, null, false, false, false, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    loadingDialog.showError(InteractiveStatisticsActivity.this, ex.getMessage());
                }
            }

            @Override
            public void onNothingSelected() {
                // Do nothing...
            }
        });
        lineChart.animateY(1200, Easing.EaseInOutQuad);
    }

    /**
     * Show correspondence type chart
     */
    private void bindPieChart(List<clsActivitiesCount> countMostCorrespondenceTypes) {
        // The colour list is filled in step with the entries, so the colour at each position
        // belongs to the slice at the same position.
        pieChart.clear();

        List<Integer> colors = new ArrayList<>();
        List<PieEntry> entries = new ArrayList<>();

        for (clsActivitiesCount countRecord : countMostCorrespondenceTypes) {
            String val = (useTitleLabels ? countRecord.getLName() : countRecord.getEName());
            entries.add(new PieEntry(countRecord.getCount(), val, countRecord));
            Integer color = typeColors.get(countRecord.getTypeCode());
            colors.add(color != null ? color : getPrimaryColor());
        }

        PieDataSet countDataSet = new PieDataSet(entries, "");
        countDataSet.setColors(colors);
        countDataSet.setValueTextColor(Color.BLACK);
        countDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        countDataSet.setValueTextSize(12);
        countDataSet.setValueLinePart1Length(.55f);
        countDataSet.setValueLinePart2Length(.5f);
        // With setUsePercentValues(true) each value label shows the slice's share of the total;
        // counts of 30 and 10 show 75% and 25%.
        countDataSet.setValueFormatter(new PercentFormatter(pieChart));

        PieData chartData = new PieData(countDataSet);
        Legend legend = pieChart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setWordWrapEnabled(true);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setUsePercentValues(true);
        pieChart.setData(chartData);
        pieChart.invalidate();

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                Object tag = entry.getData();
                clsActivitiesCount countRecord = (clsActivitiesCount) tag;

                // In department mode the record UID is the department filter. In user mode, type
                // code "43" searches the custom inbox with the UID as the correspondence type, and
                // any other code is turned into a MailboxType whose list opens directly.
                if (viewMode.equals("D")) {
                    searchWithFilters(null, null, null, countRecord.getUID(), null, false, false, false, false);
                }
                else {
                    if ("43".equals(countRecord.getTypeCode())) {
                        searchCorrespondence(MailboxType.customInbox, null, null, null, null, countRecord.getUID(), false, false, false, false);
                    }
                    else {
                        MailboxType mailboxType = null;
                        try {
                            // A null or non-numeric code makes parseInt throw
                            // NumberFormatException, leaving mailboxType null so nothing opens.
                            mailboxType = MailboxType.fromCode(Integer.parseInt(countRecord.getTypeCode()));
                        } catch (NumberFormatException e) {
                            // Do nothing...
                        }

                        if (mailboxType != null) {
                            final Intent intent = new Intent(InteractiveStatisticsActivity.this, CorrespondenceListActivity.class);
                            intent.putExtra("title", useTitleLabels ? countRecord.getLName() : countRecord.getEName());
                            intent.putExtra("pageStatus", mailboxType);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {
                // Do nothing...
            }
        });

        pieChart.animateXY(1200, 1200, Easing.EaseInOutQuad);
    }

    /**
     * Show html form chart
     */
    private void bindBarChart(List<clsActivitiesCount> countPerHtmlForm) {
        // Bars are placed by list position like the line chart; on selection the record UID is
        // passed as the owner filter.
        barChart.clear();

        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < countPerHtmlForm.size(); i++) {
            clsActivitiesCount countRecord = countPerHtmlForm.get(i);
            entries.add(new BarEntry(i, countRecord.getCount(), countRecord));
        }

        BarDataSet countDataSet = new BarDataSet(entries, "");
        countDataSet.setColor(getPrimaryColor());
        countDataSet.setValueTextColor(Color.BLACK);
        countDataSet.setValueTextSize(11);
        countDataSet.setValueFormatter(new DefaultValueFormatter(0));

        BarData chartData = new BarData(countDataSet);
        XAxis xAxis = barChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1);
        // Labels are cut to about 24 dp with an ellipsis so that long form names do not overlap
        // neighbouring bars.
        xAxis.setValueFormatter(new EllipsizedAxisFormatter(countPerHtmlForm));
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setTextColor(Color.GRAY);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setData(chartData);

        // Same five-slot window as the line chart, set after setData.
        barChart.setVisibleXRangeMaximum(Math.min(countPerHtmlForm.size(), 5) - 0.05f);

        barChart.invalidate();

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                Object tag = entry.getData();
                clsActivitiesCount countRecord = (clsActivitiesCount) tag;

                searchWithFilters(null, null, countRecord.getUID(), null, null, false, false, false, false);
            }

            @Override
            public void onNothingSelected() {
                // Do nothing...
            }
        });
        barChart.animateY(1200, Easing.EaseInOutQuad);
    }

    /**
     * Resolves the theme's colorPrimary on every call.
     */
    private int getPrimaryColor(){
        return AppUtils.resolveThemeColor(this, R.attr.colorPrimary);
    }

    /**
     * The float axis value is truncated to a list index; 3.0 gives the fourth record's EName, and
     * -0.5 truncates to 0. An index past the end returns an empty label.
     */
    static class MonthAxisFormatter extends ValueFormatter {
        private final List<clsActivitiesCount> activities;

        MonthAxisFormatter(List<clsActivitiesCount> activities) {
            this.activities = activities;
        }

        @Override
        public String getAxisLabel(float v, AxisBase axis) {
            try {
                return activities.get((int) v).getEName();
            } catch (IndexOutOfBoundsException e) {
                return "";
            }
        }
    }

    /**
     * Not static because it reads the outer useTitleLabels; the label is measured with a new
     * default TextPaint and cut at the end with an ellipsis. Out-of-range indices give an empty
     * label.
     */
    class EllipsizedAxisFormatter extends ValueFormatter {
        private final List<clsActivitiesCount> activities;

        EllipsizedAxisFormatter(List<clsActivitiesCount> activities) {
            this.activities = activities;
        }

        @Override
        public String getAxisLabel(float v, AxisBase axis) {
            try {
                return TextUtils.ellipsize(useTitleLabels
                                ? activities.get((int) v).getLName()
                                : activities.get((int) v).getEName(),
                        new TextPaint(),
                        AppUtils.dpToPixels(24),
                        TextUtils.TruncateAt.END).toString();
            } catch (IndexOutOfBoundsException e) {
                return "";
            }
        }
    }
}
