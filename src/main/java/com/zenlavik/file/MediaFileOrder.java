package com.zenlavik.file;

import com.zenlavik.media.MediaFile;

import java.util.Comparator;

/**
 * Folders first, by name; then files, newest first, by name within the same time.
 */
class MediaFileOrder implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        MediaFile a = (MediaFile) first;
        MediaFile b = (MediaFile) second;
        if (a.folder != b.folder) {
            return a.folder ? -1 : 1;
        }
        if (!a.folder && !a.date.equals(b.date)) {
            return b.date.compareTo(a.date);
        }
        return a.name.compareToIgnoreCase(b.name);
    }
}
