package com.quamera.betalingsservice.factory;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.formatter.PercentFormatter;

/**
 * Builds chart data objects styled from resources. Every call returns new objects.
 */
public class ChartDataFactory {

    @Inject
    private ResourceHelper resourceProvider;
    @Inject
    private TypefaceCache fontLoader;

    @Inject
    public ChartDataFactory() {
    }

    private PieDataSet createPieDataSet(List<Entry> entries, String legend) {
        PieDataSet dataSet = new PieDataSet(entries, legend);

        //slice spacing and selection shift
        dataSet.setSliceSpace(resourceProvider.getDimension(R.dimen.overview_details_chart_slice_space));
        dataSet.setSelectionShift(resourceProvider.getDimension(R.dimen.overview_details_selection_shift));

        //create list of colors, one for each entry
        List<Integer> colors = new ArrayList<>();
        for (Entry entry: entries) {
            // One color per entry, kept in entry order, so slice i gets colors[i]. An entry whose
            // data is null or not an Integer gets the unknown-category color. An empty entry
            // list gives an empty color list.
            colors.add(entry.getData() instanceof Integer ? (int)entry.getData() : resourceProvider.getColorCompat(R.color.unknown_category_color));
        }
        dataSet.setColors(colors);

        return dataSet;
    }

    public BarDataSet createBarDataSet(List<BarEntry> entries, String legend) {
        BarDataSet dataSet = new BarDataSet(entries, legend);
        dataSet.setBarSpacePercent(resourceProvider.getDimension(R.dimen.profile_chart_between_bar_padding));
        dataSet.setColor(resourceProvider.getColorCompat(R.color.overview_bar_green_color));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(resourceProvider.getDimension(R.dimen.overview_chart_text_size_normal));
        dataSet.setBarShadowColor(resourceProvider.getColorCompat(R.color.overview_bar_shadow_color));
        dataSet.setHighLightColor(resourceProvider.getColorCompat(R.color.bar_chart_highlighted_color));
        dataSet.setHighlightEnabled(false);

        return dataSet;
    }

    /**
     * x_axis holds the labels matched to entries. The bold typeface is applied to the value text.
     */
    public PieData createPieData(List<String> x_axis, List<Entry> entries, String legend) {
        //bold typeface for the values
        Typeface tf = fontLoader.getTypeface(resourceProvider.getFormattedString(R.string.font_custom_bold));

        PieData pieData = new PieData(x_axis, createPieDataSet(entries, legend));
        // "###" has no fraction digits, so 66.7 displays as "67".
        pieData.setValueFormatter(new PercentFormatter(new DecimalFormat("###")));

        pieData.setValueTextSize(resourceProvider.getDimension(R.dimen.overview_details_text_size));
        pieData.setValueTypeface(tf);

        return pieData;
    }

    /**
     * Plain variant: default bar color and profile text size. It skips the setBarShadowColor and setHighlightEnabled calls that
     * createBarDataSet makes.
     */
    public BarDataSet createPlainBarDataSet(List<BarEntry> entries, String legend) {
        BarDataSet dataSet = new BarDataSet(entries, legend);
        dataSet.setBarSpacePercent(resourceProvider.getDimension(R.dimen.profile_chart_between_bar_padding));
        dataSet.setColor(resourceProvider.getColorCompat(R.color.bar_chart_default_color));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(resourceProvider.getDimension(R.dimen.profile_chart_text_size));
        dataSet.setHighLightColor(resourceProvider.getColorCompat(R.color.bar_chart_highlighted_color));

        return dataSet;
    }
}
