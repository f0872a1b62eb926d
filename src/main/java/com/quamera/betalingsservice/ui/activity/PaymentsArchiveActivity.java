package com.quamera.betalingsservice.ui.activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.ArchiveLoaderFragment;
import com.quamera.betalingsservice.ui.fragment.PaymentsArchiveFragment;
import com.quamera.betalingsservice.ui.fragment.PaymentsArchivesFilesFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * The bank's payment overviews by year, opened from the payments list. PaymentsArchiveFragment is
 * added under its tag before the headless ArchiveLoaderFragment, which finds it by that tag and
 * asks the backend for the last six years. An overview with several files opens their list.
 */
public class PaymentsArchiveActivity extends BaseActivity implements EntityCallback,
        PaymentsArchiveFragment.ArchiveSelectionListener {

    private static final String ARCHIVE_TAG = "PaymentsArchiveFragment";
    private static final String LOADER_TAG = "ArchiveLoaderFragment";

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        if (getFragmentManager().findFragmentByTag(ARCHIVE_TAG) == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, PaymentsArchiveFragment.newInstance(), ARCHIVE_TAG)
                    .commitNow();
            getFragmentManager()
                    .beginTransaction()
                    .add(ArchiveLoaderFragment.newInstance(), LOADER_TAG)
                    .commit();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onPaymentSelected(String archiveId) {
        replaceWithBackStack(PaymentsArchivesFilesFragment.newInstance(archiveId));
    }

    /**
     * The app has no call that downloads an archive file, so a chosen file opens nothing.
     */
    @Override
    public void onArchiveFileSelected(ArchiveFile archiveFile) {
    }
}
