/*
 * Lists the files stored for one archive and passes a tapped file to the host activity. The
 * archive id is passed in as a fragment argument and read in onCreate. The loader is then
 * restarted with that id set in onCreateLoader. Each loaded result replaces the RecyclerView
 * adapter and the copy of the list that taps are resolved against.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.ArchiveFilesLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.touch.TapGestureListener;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.payments.adapter.ObjectListAdapter;
import com.quamera.betalingsservice.decoration.DividerDecoration;
import com.quamera.betalingsservice.decoration.PaddingDecoration;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class PaymentsArchivesFilesFragment extends BaseFragment implements TapGestureListener.TapListener, LoaderManager.LoaderCallbacks<List<ArchiveFile>> {

  private static final String ARG_ARCHIVE_LIST = "archive_files_list";

  private static final int LOAD_PAYMENTS_NOTIFICATIONS_LOADER_ID = 104;

  @InjectView(R.id.invoice_list)
  private RecyclerView recyclerView;

  @Inject
  private ListViewAdapterFactory adapterFactory;

  private List<ArchiveFile> archiveFiles;

  /**
   * Stays null when the fragment was created without arguments, and is then passed to the loader
   * as is.
   */
  private String archiveListArg;

  private PaymentsArchiveFragment.ArchiveSelectionListener listener;

  public static PaymentsArchivesFilesFragment newInstance(String archiveListArg) {
    Bundle args = new Bundle();
    args.putString(ARG_ARCHIVE_LIST, archiveListArg);
    final PaymentsArchivesFilesFragment fragment = new PaymentsArchivesFilesFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected void bindHostCallbacks() {
    super.bindHostCallbacks();

    try {

      // A host that does not implement the listener is logged, and file taps are then ignored.
      this.listener = (PaymentsArchiveFragment.ArchiveSelectionListener) getActivity();
    } catch (Exception e) {
      Log.e("PaymentsArchive", e.getLocalizedMessage());
    }
  }

  @Override
  public void onLoadFinished(Loader<List<ArchiveFile>> loader, List<ArchiveFile> data) {
    // Kept separately from the adapter so onItemClick can map a tapped position back to its
    // ArchiveFile.
    this.archiveFiles = new ArrayList<>(data);

    ObjectListAdapter adapter = adapterFactory.createArchiveFilesAdapter(data, getActivity());

    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onItemClick(View view, int position) {
    // Positions at or beyond the list size are ignored.
    if (position < archiveFiles.size()) {
      ArchiveFile selectedFile = archiveFiles.get(position);

      if (listener != null) {
        listener.onArchiveFileSelected(selectedFile);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      archiveListArg = getArguments().getString(ARG_ARCHIVE_LIST);
    }

    // Started in onCreate, before the view exists; onCreateLoader reads archiveListArg, so the
    // argument must be read first.
    getLoaderManager().restartLoader(LOAD_PAYMENTS_NOTIFICATIONS_LOADER_ID, null, this);
  }

  @Override
  public Loader<List<ArchiveFile>> onCreateLoader(int id, Bundle args) {
    ArchiveFilesLoader paymentsArchivesFilesLoader = RoboGuice.getInjector(getActivity()).getInstance(ArchiveFilesLoader.class);

    paymentsArchivesFilesLoader.setArchiveId(archiveListArg);

    return paymentsArchivesFilesLoader;
  }

  @Override
  public void onLoaderReset(Loader<List<ArchiveFile>> loader) {
    // Dropping the adapter keeps the list from showing data the reset loader no longer backs.
    recyclerView.setAdapter(null);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_archive_files_list;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final Injector injector = RoboGuice.getInjector(getActivity());

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    recyclerView.addItemDecoration(injector.getInstance(PaddingDecoration.class));
    recyclerView.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.mandate_list_divider));
    // TapGestureListener reports single taps on list rows to onItemClick with the row position.
    recyclerView.addOnItemTouchListener(new TapGestureListener(getActivity(), this));
  }
}
