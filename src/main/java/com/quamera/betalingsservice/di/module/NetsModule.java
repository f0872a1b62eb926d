/*
 * Configures the Guice bindings the app injects. It sets a RoboGuice preferences name and binds
 * interfaces to implementations for database access, the REST client, the service managers, a
 * retry policy and an analytics tracker. It also installs three assisted-inject factories. Each
 * FactoryModuleBuilder maps a base type plus binding annotation to one concrete adapter class, so
 * a factory method that returns that type with that annotation produces that class. Guice collects
 * every binding before building the injector, so their order inside configure does not matter, but
 * binding the same key twice makes injector creation fail.
 */
package com.quamera.betalingsservice.di.module;

import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.db.DbClient;
import com.quamera.betalingsservice.di.annotations.AnalyticsBinding;
import com.quamera.betalingsservice.di.annotations.ArchiveFilesBinding;
import com.quamera.betalingsservice.di.annotations.BankAccountBinding;
import com.quamera.betalingsservice.di.annotations.BankAccountSelectorBinding;
import com.quamera.betalingsservice.di.annotations.BillsBinding;
import com.quamera.betalingsservice.di.annotations.BudgetDetailsBinding;
import com.quamera.betalingsservice.di.annotations.CardManagmentBinding;
import com.quamera.betalingsservice.di.annotations.CategoryBinding;
import com.quamera.betalingsservice.di.annotations.CountryBinding;
import com.quamera.betalingsservice.di.annotations.HomeBinding;
import com.quamera.betalingsservice.di.annotations.LocaleBinding;
import com.quamera.betalingsservice.di.annotations.MandateBinding;
import com.quamera.betalingsservice.di.annotations.MandateDetailsBinding;
import com.quamera.betalingsservice.di.annotations.NewBillsBinding;
import com.quamera.betalingsservice.di.annotations.NotificationsBinding;
import com.quamera.betalingsservice.di.annotations.OverviewBudgetBinding;
import com.quamera.betalingsservice.di.annotations.PaymentBinding;
import com.quamera.betalingsservice.di.annotations.PaymentOverviewBinding;
import com.quamera.betalingsservice.di.annotations.PaymentsMandatesRecyclerBinding;
import com.quamera.betalingsservice.di.annotations.PaymentsNotificationsBinding;
import com.quamera.betalingsservice.di.factory.ExpandableListViewAdapterFactory;
import com.quamera.betalingsservice.di.factory.FragmentPagerAdapterFactory;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.selector.adapter.BankAccountSelectorAdapter;
import com.quamera.betalingsservice.selector.adapter.CountrySelectorAdapter;
import com.quamera.betalingsservice.selector.adapter.FragmentTabAdapter;
import com.quamera.betalingsservice.payments.adapter.ArchiveExpandableAdapter;
import com.quamera.betalingsservice.payments.adapter.ArchiveFileAdapter;
import com.quamera.betalingsservice.payments.adapter.BankAccountAdapter;
import com.quamera.betalingsservice.payments.adapter.BillDetailsAdapter;
import com.quamera.betalingsservice.payments.adapter.BillRequestAdapter;
import com.quamera.betalingsservice.payments.adapter.BudgetAdapter;
import com.quamera.betalingsservice.payments.adapter.BudgetExpandableAdapter;
import com.quamera.betalingsservice.payments.adapter.CardManagementAdapter;
import com.quamera.betalingsservice.payments.adapter.CategoryAdapter;
import com.quamera.betalingsservice.payments.adapter.LocaleAdapter;
import com.quamera.betalingsservice.payments.adapter.MandateAdapter;
import com.quamera.betalingsservice.payments.adapter.MandateDetailAdapter;
import com.quamera.betalingsservice.payments.adapter.NotificationAdapter;
import com.quamera.betalingsservice.payments.adapter.ObjectListAdapter;
import com.quamera.betalingsservice.payments.adapter.PaymentsAdapter;
import com.quamera.betalingsservice.payments.adapter.PaymentsExpandableAdapter;
import com.quamera.betalingsservice.payments.adapter.PaymentsListAdapter;
import com.quamera.betalingsservice.rest.BetalingsServiceApi;
import com.quamera.betalingsservice.rest.client.RestServiceClient;
import com.quamera.betalingsservice.rest.manager.BankAccountService;
import com.quamera.betalingsservice.rest.manager.BudgetService;
import com.quamera.betalingsservice.rest.manager.CardService;
import com.quamera.betalingsservice.rest.manager.CategoriesService;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.manager.NemIdService;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.manager.ServiceMarker;
import com.quamera.betalingsservice.rest.manager.impl.BankAccountServiceImpl;
import com.quamera.betalingsservice.rest.manager.impl.BudgetServiceImpl;
import com.quamera.betalingsservice.rest.manager.impl.CardServiceImpl;
import com.quamera.betalingsservice.rest.manager.impl.CategoryServiceImpl;
import com.quamera.betalingsservice.rest.manager.impl.DebtorServiceImpl;
import com.quamera.betalingsservice.rest.manager.impl.DirectDebitServiceImpl;
import com.quamera.betalingsservice.rest.manager.impl.MandateServiceImpl;
import com.quamera.betalingsservice.rest.manager.impl.NemIdServiceImpl;
import com.quamera.betalingsservice.rest.manager.impl.PaymentServiceImpl;
import com.quamera.betalingsservice.rest.operation.impl.GCMIdRegisteringOperation;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTrackerImpl;

import roboguice.inject.SharedPreferencesName;

public class NetsModule extends AbstractModule {

    /**
     * Guice calls this while it creates the injector. It only records how to build each type on
     * demand and constructs nothing itself. The constant bound first gives RoboGuice the
     * preferences name, netsPreferences, to use when it injects SharedPreferences.
     */
    @Override
    protected void configure() {
        //Global
        bindConstant().annotatedWith(SharedPreferencesName.class).to("netsPreferences");

        // Injecting AppDao yields a DbClient. No scope is set here, so whether one instance is
        // shared depends only on how DbClient itself is annotated.
        bind(AppDao.class).to(DbClient.class);
        // Like the manager bindings below, replacing the target class on this line changes what
        // every MandateService injection point receives at once.
        bind(MandateService.class).to(MandateServiceImpl.class);

        // Any class that injects BetalingsServiceApi receives a RestServiceClient.
        bind(BetalingsServiceApi.class).to(RestServiceClient.class);

        // Each manager interface maps one-to-one to an implementation class. Here the pattern is
        // Name to NameImpl, except where noted below.
        bind(BankAccountService.class).to(BankAccountServiceImpl.class);
        // CategoriesService is implemented by CategoryServiceImpl, which drops the plural in its
        // name.
        bind(CategoriesService.class).to(CategoryServiceImpl.class);
        bind(NemIdService.class).to(NemIdServiceImpl.class);
        bind(DebtorService.class).to(DebtorServiceImpl.class);
        bind(PaymentService.class).to(PaymentServiceImpl.class);
        bind(BudgetService.class).to(BudgetServiceImpl.class);
        bind(CardService.class).to(CardServiceImpl.class);

        // ServiceMarker's implementation, DirectDebitServiceImpl, does not follow the
        // interface-to-Impl naming of the lines above.
        bind(ServiceMarker.class).to(DirectDebitServiceImpl.class);
        // Requests for the nested RetryConfig type receive DefaultRetryConfig. Pointing this
        // binding at another RetryConfig implementation swaps it for every such request.
        bind(GCMIdRegisteringOperation.RetryConfig.class).to(GCMIdRegisteringOperation.DefaultRetryConfig.class);

        // This tracker is bound only under the AnalyticsBinding qualifier. An injection point must
        // carry @AnalyticsBinding to receive AnalyticsTrackerImpl, and an unannotated
        // AnalyticsTracker request is not satisfied by this line.
        bind(AnalyticsTracker.class).annotatedWith(AnalyticsBinding.class).to(AnalyticsTrackerImpl.class);

        // Guice generates the FragmentPagerAdapterFactory implementation. Its one method,
        // annotated HomeBinding, returns a FragmentTabAdapter built with the caller's
        // FragmentManager.
        install(new FactoryModuleBuilder()
                .implement(PagerAdapter.class, HomeBinding.class, FragmentTabAdapter.class)
                .build(FragmentPagerAdapterFactory.class));

        // One factory covers the flat-list and RecyclerView adapters. Each implement call ties a
        // pair of base type and annotation to a class, and the compiler checks that the class is a
        // subtype of that base type. The pair must match the factory method exactly. For example,
        // createCardManagementAdapter returns ObjectListAdapter under CardManagmentBinding and so
        // gets CardManagementAdapter. The same annotation with BaseAdapter would find no mapping.
        install(new FactoryModuleBuilder()
                .implement(ObjectListAdapter.class, MandateBinding.class, MandateAdapter.class)
                .implement(ObjectListAdapter.class, CardManagmentBinding.class, CardManagementAdapter.class)
                .implement(BaseAdapter.class, BankAccountBinding.class, BankAccountAdapter.class)
                .implement(BaseAdapter.class, BankAccountSelectorBinding.class, BankAccountSelectorAdapter.class)
                .implement(BaseAdapter.class, BudgetDetailsBinding.class, PaymentsAdapter.class)
                .implement(BaseAdapter.class, OverviewBudgetBinding.class, BudgetAdapter.class)
                .implement(BaseAdapter.class, CategoryBinding.class, CategoryAdapter.class)
                .implement(BaseAdapter.class, LocaleBinding.class, LocaleAdapter.class)
                .implement(RecyclerView.Adapter.class, MandateDetailsBinding.class, PaymentsListAdapter.class)
                .implement(ObjectListAdapter.class, ArchiveFilesBinding.class, ArchiveFileAdapter.class)
                .implement(RecyclerView.Adapter.class, PaymentsMandatesRecyclerBinding.class, MandateDetailAdapter.class)
                .implement(BaseAdapter.class, NotificationsBinding.class, NotificationAdapter.class)
                .implement(BaseAdapter.class, BillsBinding.class, BillDetailsAdapter.class)
                .implement(ObjectListAdapter.class, NewBillsBinding.class, BillRequestAdapter.class)
                .implement(BaseAdapter.class, CountryBinding.class, CountrySelectorAdapter.class)
                .build(ListViewAdapterFactory.class));

        // Three annotations on BaseExpandableListAdapter map to PaymentsExpandableAdapter,
        // ArchiveExpandableAdapter and BudgetExpandableAdapter. The PaymentsNotificationsBinding
        // method, which takes PaymentNotification lists, is served by the archive adapter class.
        install(new FactoryModuleBuilder()
                .implement(BaseExpandableListAdapter.class, PaymentBinding.class, PaymentsExpandableAdapter.class)
                .implement(BaseExpandableListAdapter.class, PaymentsNotificationsBinding.class, ArchiveExpandableAdapter.class)
                .implement(BaseExpandableListAdapter.class, PaymentOverviewBinding.class, BudgetExpandableAdapter.class)
                .build(ExpandableListViewAdapterFactory.class));
    }
}
