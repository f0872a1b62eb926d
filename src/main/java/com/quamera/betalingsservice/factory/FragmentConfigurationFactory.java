/*
 * Creates fragment configuration objects for three list screens: the bills list with a load
 * strategy chosen by the caller, the notification history list, and the bills list shown in the
 * profile. All three use the list-padding layout as footer and take their empty-view color from
 * the injected ResourceHelper. The bills and notification lists cap loading at
 * MAX_LOADED_ITEMS_FOR_ALL_NOTIFICATIONS and have zero elevation. Each call returns a new object,
 * so a caller can change it without affecting others.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.entity.utility.BillsFragmentConfiguration;
import com.quamera.betalingsservice.model.entity.utility.NotificationFragmentConfiguration;
import com.quamera.betalingsservice.util.ResourceHelper;

public class FragmentConfigurationFactory {
    /**
     * The cap of 100 loaded items applies to the bills list from createBillsConfiguration as well
     * as to the notification list.
     */
    public static final int MAX_LOADED_ITEMS_FOR_ALL_NOTIFICATIONS = 100;
    /**
     * Field injection runs after the constructor, so this is set only on instances obtained from
     * the injector; on an instance built with new it stays null, and every create method then
     * fails at the color lookup.
     */
    @Inject
    private ResourceHelper resources;

    @Inject
    public FragmentConfigurationFactory(){
    }

    public BillsFragmentConfiguration createBillsConfiguration(LoadBillStrategy loadBillStrategy){
        BillsFragmentConfiguration fragmentConfiguration = new BillsFragmentConfiguration();
        fragmentConfiguration.setFooterId(R.layout.item_list_padding);
        fragmentConfiguration.setLoadBillStrategy(loadBillStrategy);
        fragmentConfiguration.setMaxLoadedItems(MAX_LOADED_ITEMS_FOR_ALL_NOTIFICATIONS);
        fragmentConfiguration.setElevation(0f);
        fragmentConfiguration.setEmptyViewBackgroundColor(resources.getColorCompat(R.color.window_background_color));
        return fragmentConfiguration;
    }

    public NotificationFragmentConfiguration createNotificationConfiguration(){
        NotificationFragmentConfiguration fragmentConfiguration = new NotificationFragmentConfiguration();
        fragmentConfiguration.setFooterId(R.layout.item_list_padding);
        fragmentConfiguration.setHeaderId(R.layout.item_list_padding);
        fragmentConfiguration.setIsEnabledSwipeToRefresh(true);
        fragmentConfiguration.setMaxLoadedItems(MAX_LOADED_ITEMS_FOR_ALL_NOTIFICATIONS);
        fragmentConfiguration.setElevation(0f);
        fragmentConfiguration.setEmptyViewBackgroundColor(resources.getColorCompat(R.color.window_background_color));
        fragmentConfiguration.setEventKey(R.string.event_key_get_notifications_history);
        return fragmentConfiguration;
    }

    /**
     * Unlike createBillsConfiguration, this sets no item cap and takes its elevation from the
     * default elevation dimension instead of zero; its empty view is white, and it always loads
     * with LoadBillStrategy.ALL.
     */
    public BillsFragmentConfiguration createProfileBillsConfiguration(){
        BillsFragmentConfiguration fragmentConfiguration = new BillsFragmentConfiguration();
        fragmentConfiguration.setFooterId(R.layout.item_list_padding);
        fragmentConfiguration.setProfile(true);
        fragmentConfiguration.setElevation(resources.getDimensionPixels(R.dimen.elevation_default));
        fragmentConfiguration.setLoadBillStrategy(LoadBillStrategy.ALL);
        fragmentConfiguration.setEmptyViewBackgroundColor(resources.getColorCompat(R.color.bs_white));
        return fragmentConfiguration;
    }
}
