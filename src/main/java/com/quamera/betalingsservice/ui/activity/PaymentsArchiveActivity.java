package com.quamera.betalingsservice.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.DownloadFileTask;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.fragment.ArchiveLoaderFragment;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.fragment.PaymentsArchiveFragment;
import com.quamera.betalingsservice.ui.fragment.PaymentsArchivesFilesFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * The bank's payment overviews by year, opened from the payments list. PaymentsArchiveFragment is
 * added under its tag before the headless ArchiveLoaderFragment, which finds it by that tag and
 * asks the backend for the last six years. An overview with several files opens their list; a
 * chosen file is downloaded and opened as a PDF.
 */
public class PaymentsArchiveActivity extends BaseActivity implements EntityCallback,
        PaymentsArchiveFragment.ArchiveSelectionListener {

    private static final String ARCHIVE_TAG = "PaymentsArchiveFragment";
    private static final String LOADER_TAG = "ArchiveLoaderFragment";

    private final DownloadObserver downloadObserver = new DownloadObserver();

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
     * Downloads the chosen file; DownloadObserver opens it.
     */
    @Override
    public void onArchiveFileSelected(ArchiveFile archiveFile) {
        DownloadFileTask task = new DownloadFileTask(downloadObserver.getEventKey(), this);
        RoboGuice.getInjector(this).injectMembersWithoutViews(task);
        showProgress();
        task.execute(archiveFile.getUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getEventDispatcher().getSubject().registerObserver(downloadObserver);
    }

    @Override
    protected void onPause() {
        getEventDispatcher().getSubject().unregisterObservers(downloadObserver);
        super.onPause();
    }

    /**
     * Receives the downloaded file and shows it as a PDF, or shows the download's error on the
     * screen's fragment.
     */
    private class DownloadObserver implements Observer {

        private EventContext getEventKey() {
            return getEventContextFactory().createContextFromResource(R.string.event_key_download_archive_file);
        }

        @Override
        public void onEvent(Event event) {
            hideProgress();
            if (getErrorHelper().isErrorEvent(event)) {
                ((BaseFragment) getFragmentManager().findFragmentById(R.id.fragment_container)).onError((ErrorEvent) event);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType((Uri) event.getData(), "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getActivityNavigator().startActivityWithIntent(PaymentsArchiveActivity.this, intent);
            }
        }

        @Override
        public List<EventContext> getObserverKeys() {
            return Collections.singletonList(getEventKey());
        }

        @Override
        public boolean isMainObserverForKey(EventContext key) {
            return getEventKey().equals(key);
        }
    }
}
