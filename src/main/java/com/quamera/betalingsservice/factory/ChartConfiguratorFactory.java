/*
 * Builds styling objects for charts: a legend placed to the right of the chart, a pie chart
 * config, and two bar chart styles, one for the overview and one highlighted. Dimensions, colors,
 * animation durations and the font are looked up through the injected ResourceHelper and
 * TypefaceCache on every call. Those fields must therefore be injected before any method runs.
 * Each call returns a new object, so callers may change the result without affecting later calls.
 */
package com.quamera.betalingsservice.factory;

import com.github.mikephil.charting.components.Legend;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.BarChartStyle;
import com.quamera.betalingsservice.model.entity.LegendStyle;
import com.quamera.betalingsservice.model.entity.PieChartConfig;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.util.ResourceHelper;

/**
 * Factory for creating different chart configurations
 */
public class ChartConfiguratorFactory {

    /**
     * This top and bottom viewport offset for the overview bar chart is a fixed value, unlike the
     * other offsets, which are looked up from dimen resources.
     */
    private static final float VERTICAL_OFFSET = 50f;

    /**
     * Friction coefficient that createPieChartSettings passes to setDragDecelerationFriction.
     */
    private static final float FRICTION_COEF = 0.95f;

    /**
     * Guice fills this field after construction. If the factory is created with new instead, the
     * field stays null and every create method throws a NullPointerException.
     */
    @Inject
    private ResourceHelper resourceProvider;
    @Inject
    private TypefaceCache fontLoader;

    @Inject
    public ChartConfiguratorFactory() {
    }

    /**
     * Create legend settings placed to the right of the chart
     *
     * @return legend settings
     */
    public LegendStyle createLegendSettings() {
        LegendStyle settings = new LegendStyle();

        settings.setForm(Legend.LegendPosition.RIGHT_OF_CHART);
        settings.setXEntrySpace(resourceProvider.getDimension(R.dimen.overview_legend_left_padding));
        settings.setYOffset(resourceProvider.getDimension(R.dimen.overview_details_legend_vertical_padding));
        // The zero-dimension resource is used wherever a spacing or offset must be zero, including
        // the vertical spacing between legend entries here.
        settings.setYEntrySpace(resourceProvider.getDimension(R.dimen.zero_dimension));
        settings.setTextColor(resourceProvider.getColorCompat(R.color.overview_white_color));
        settings.setTextSize(resourceProvider.getDimension(R.dimen.overview_legend_text_size));
        // The font name comes from a string resource and is then resolved to a Typeface through
        // the cache.
        settings.setTypeface(fontLoader.getTypeface(resourceProvider.getFormattedString(R.string.font_custom_regular)));

        return settings;
    }

    /**
     * Create the pie chart settings
     *
     * @return pie chart settings
     */
    public PieChartConfig createPieChartSettings() {
        PieChartConfig config = new PieChartConfig();

        config.setRotationAngle(resourceProvider.getDimension(R.dimen.zero_dimension));
        config.setDescription("");
        config.setAnimationDuration(resourceProvider.getIntegerValue(R.integer.profile_chart_animation));
        config.setOffsetBottom(resourceProvider.getDimension(R.dimen.profile_chart_top_offset));
        config.setOffsetLeft(resourceProvider.getDimension(R.dimen.zero_dimension));
        config.setOffsetRight(resourceProvider.getDimension(R.dimen.zero_dimension));
        config.setOffsetTop(resourceProvider.getDimension(R.dimen.profile_chart_top_offset));
        config.setDragDecelerationFriction(FRICTION_COEF);
        // The hole is drawn with a transparent color and a radius taken from the pie_chart_radius
        // dimen.
        config.setDrawHoleEnabled(true);
        config.setHoleColorTransparent(true);
        config.setHoleRadius(resourceProvider.getDimension(R.dimen.pie_chart_radius));
        config.setDrawCenterText(false);
        config.setRotationAngle(resourceProvider.getDimension(R.dimen.zero_dimension));
        config.setHighlightPerTapEnabled(true);
        config.setDrawSliceText(false);

        // Slice values are given as percentages of the total rather than raw amounts.
        config.setUsePercentValues(true);

        return config;
    }

    /**
     * Create settings for the overview chart
     *
     * @return overview chart settings
     */
    public BarChartStyle createBarChartSettings() {
        BarChartStyle settings = new BarChartStyle();

        settings.setDescriptionText("");
        settings.setAnimationDuration(resourceProvider.getIntegerValue(R.integer.profile_chart_animation));
        // The overview chart uses the fixed VERTICAL_OFFSET for both top and bottom. The
        // highlighted variant instead uses zero at the bottom and profile_chart_top_offset at the
        // top.
        settings.setViewPortBottom(VERTICAL_OFFSET);
        settings.setViewPortLeft(resourceProvider.getDimension(R.dimen.zero_dimension));
        settings.setViewPortRight(resourceProvider.getDimension(R.dimen.zero_dimension));
        settings.setViewPortTop(VERTICAL_OFFSET);
        // Bar shadows and the X axis are switched on only in this variant.
        // createHighlightedBarChartSettings never sets them, so it keeps whatever BarChartStyle
        // defaults to.
        settings.setBarShadowEnabled(true);
        settings.setHighlightColor(resourceProvider.getColorCompat(R.color.overview_white_color));
        settings.setXAxisEnabled(true);

        return settings;
    }

    /**
     * Create highlighted chart settings
     *
     * @return highlighted chart settings
     */
    public BarChartStyle createHighlightedBarChartSettings() {
        BarChartStyle settings = new BarChartStyle();

        settings.setDescriptionText("");
        settings.setAnimationDuration(resourceProvider.getIntegerValue(R.integer.profile_chart_animation));
        settings.setViewPortBottom(resourceProvider.getDimension(R.dimen.zero_dimension));
        settings.setViewPortLeft(resourceProvider.getDimension(R.dimen.zero_dimension));
        settings.setViewPortRight(resourceProvider.getDimension(R.dimen.zero_dimension));
        settings.setViewPortTop(resourceProvider.getDimension(R.dimen.profile_chart_top_offset));
        // This variant differs from the overview style in its highlight color as well as its
        // viewport.
        settings.setHighlightColor(resourceProvider.getColorCompat(R.color.bar_chart_text_highlighted_color));
        return settings;
    }
}
