/*
 * Declares an assisted-inject factory for flat-list and RecyclerView adapters. Each method carries
 * a binding annotation that NetsModule maps to one concrete adapter class. Guice builds that class
 * by passing the @Assisted arguments to its constructor. Callers get only the declared return
 * type, so a caller that needs adapter-specific members must cast. A new method needs a matching
 * implement entry for its exact return type and annotation in NetsModule, or Guice reports a
 * configuration error when it builds the injector.
 */
package com.quamera.betalingsservice.di.factory;

import android.content.Context;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.assistedinject.Assisted;
import com.quamera.betalingsservice.di.annotations.ArchiveFilesBinding;
import com.quamera.betalingsservice.di.annotations.BankAccountBinding;
import com.quamera.betalingsservice.di.annotations.BankAccountSelectorBinding;
import com.quamera.betalingsservice.di.annotations.BudgetDetailsBinding;
import com.quamera.betalingsservice.di.annotations.CardManagmentBinding;
import com.quamera.betalingsservice.di.annotations.CategoryBinding;
import com.quamera.betalingsservice.di.annotations.CountryBinding;
import com.quamera.betalingsservice.di.annotations.LocaleBinding;
import com.quamera.betalingsservice.di.annotations.MandateBinding;
import com.quamera.betalingsservice.di.annotations.MandateDetailsBinding;
import com.quamera.betalingsservice.di.annotations.NewBillsBinding;
import com.quamera.betalingsservice.di.annotations.NotificationsBinding;
import com.quamera.betalingsservice.di.annotations.OverviewBudgetBinding;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.model.entity.SelectionListener;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.payments.adapter.ObjectListAdapter;

import java.util.List;
import java.util.Locale;

public interface ListViewAdapterFactory {

    @MandateDetailsBinding
    RecyclerView.Adapter createMandateDetailsAdapter(@Assisted Context context,
                                                    @Assisted List<Payment> list,
                                                    @Assisted Mandate mandate);

    /**
     * Resolved to BankAccountSelectorAdapter. It takes the same List<BankAccount> input as
     * createBankAccountAdapter, but its annotation selects a different class.
     */
    @BankAccountSelectorBinding
            BaseAdapter createBankAccountSelectorAdapter(@Assisted List<BankAccount> bankAccounts, @Assisted Context context);

    /**
     * Resolved to BudgetAdapter.
     */
    @OverviewBudgetBinding
    BaseAdapter createOverviewBudgetAdapter(@Assisted List<BudgetData> budgetData, @Assisted Context context);

    /**
     * Resolved to CountrySelectorAdapter.
     */
    @CountryBinding
    BaseAdapter createCountryAdapter(@Assisted List<Country> countries, @Assisted Context context);

    /**
     * Resolved to LocaleAdapter, which receives plain java.util.Locale values.
     */
    @LocaleBinding
    BaseAdapter createLocaleAdapter(@Assisted List<Locale> locales, @Assisted Context context);

    /**
     * CardManagmentBinding, spelled as the annotation is declared, maps to CardManagementAdapter.
     * This method returns ObjectListAdapter, as do the mandate, new-bills and archive-files
     * methods.
     */
    @CardManagmentBinding
    ObjectListAdapter createCardManagementAdapter(@Assisted List<Card> cards, @Assisted Context context);

    /**
     * BudgetDetailsBinding resolves to PaymentsAdapter.
     */
    @BudgetDetailsBinding
    BaseAdapter createBudgetDetailsAdapter(@Assisted List<Payment> payments, @Assisted Context context);

    /**
     * Resolved to MandateAdapter.
     */
    @MandateBinding
    ObjectListAdapter createMandateAdapter(@Assisted List<Mandate> mandates, @Assisted Context context);

    /**
     * Resolved to BillRequestAdapter. The parameter named mandates holds ListItem entries. The
     * SelectionListener is the only non-data, non-Context argument among this interface's methods.
     */
    @NewBillsBinding
    ObjectListAdapter createNewBillsAdapter(@Assisted List<ListItem> mandates, @Assisted Context context,
                                            @Assisted SelectionListener selectionListener);

    /**
     * Resolved to CategoryAdapter.
     */
    @CategoryBinding
    BaseAdapter createCategoryAdapter(@Assisted List<Category> categories, @Assisted Context context);

    /**
     * Resolved to NotificationAdapter.
     */
    @NotificationsBinding
    BaseAdapter createNotificationsAdapter(@Assisted List<NotificationItem> notificationItems, @Assisted Context context);

    /**
     * Resolved to ArchiveFileAdapter.
     */
    @ArchiveFilesBinding
    ObjectListAdapter createArchiveFilesAdapter(@Assisted List<ArchiveFile> archiveFiles, @Assisted Context context);

    /**
     * Resolved to BankAccountAdapter.
     */
    @BankAccountBinding
    BaseAdapter createBankAccountAdapter(@Assisted List<BankAccount> bankAccounts, @Assisted Context context);
}
