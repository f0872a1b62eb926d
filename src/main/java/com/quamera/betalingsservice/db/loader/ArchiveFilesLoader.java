/*
 * Loads the archive files stored for one archive id and returns the query's list unchanged.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.ArchiveFile;

import java.util.List;

public class ArchiveFilesLoader extends OrmLiteLoader<ArchiveFile, String, ArchiveFile> {
    @Inject
    private AppDao database;

    private String archiveId;

    @Inject
    public ArchiveFilesLoader(Context context) {
        super(context);
    }

    @Override
    protected List<ArchiveFile> query() {
        return database.getArchiveFiles(archiveId);
    }

    /**
     * Set this before the load runs, because query reads archiveId only at that point. If it is
     * never set, the lookup receives null.
     */
    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    @Override
    protected List<ArchiveFile> transform(List<ArchiveFile> data) {
        return data;
    }
}
