/*
 * Finds mp3 files on external storage, in the downloads folder and in an app music folder, and
 * builds song entries from them. The static block fixes both paths and creates any missing folder
 * when the class is first loaded. loadSongsAsync lists the files on a new thread, sorts them
 * newest first, reads each duration and posts one SongListResult through EventBusUtil.
 * getUniquePath uses the same listing to pick a save path in the music folder.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import robust.shared.SongModel;
import robust.shared.StringUtil;

public final class LocalSongs {
    /**
     * The last part of this path depends on AppUtils.isJumboMarket.
     */
    public static final String musicDir;
    private static final String downloadsDir;

    static {
        File externalDir = Environment.getExternalStorageDirectory();
        downloadsDir = externalDir.getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
        musicDir = externalDir.getAbsolutePath() + "/"
                + (AppUtils.isJumboMarket() ? "TunixMuzik" : "GizmoMuzik");

        // The result of mkdirs is not checked, so a folder that cannot be created only shows up
        // later as a listing with no files.
        AppUtils.runSafely(new Runnable() {
            @Override public void run() {
                if (!new File(downloadsDir).exists()) {
                    new File(downloadsDir).mkdirs();
                }

                if (!new File(musicDir).exists()) {
                    new File(musicDir).mkdirs();
                }
            }
        });
    }

    private static LocalSongs instance = new LocalSongs();
    private LocalSongs() { }
    public static LocalSongs getInstance() {
        return instance;
    }

    public void loadSongsAsync() {
        new Thread(new Runnable() {
            @Override public void run() {
                List<SongModel> list = new ArrayList<>();
                File[] files = listSongFiles();

                // Without a file array, an empty list is still posted, so subscribers always get a
                // result.
                if (files != null) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return compareByDate(o1, o2);
                        }

                        public int compareByDate(File f1, File f2) {
                            // Long.compare avoids the overflow that subtracting two timestamps
                            // could cause.
                            return Long.compare(f2.lastModified(), f1.lastModified()); // newest first
                        }
                    });

                    for (File file : files) {
                        SongModel localItem = new SongModel();
                        // "song.mp3" becomes "song"; replace removes every ".mp3" in the name, not
                        // only the ending.
                        localItem.title = file.getName().replace(".mp3", "");
                        // Each file is opened to read its metadata, so this loop grows slower with
                        // the number of files; it runs on the worker thread.
                        localItem.duration = getDuration(file.getAbsolutePath());
                        localItem.file = file;

                        list.add(localItem);
                    }
                }

                SongListResult result = new SongListResult(list, null);
                EventBusUtil.switchSubscriber(instance, result);
            }
        }).start();
    }

    private File[] listSongFiles() {
        File[] downloadFiles = new File(downloadsDir).listFiles(new FileFilter() {
            @Override public boolean accept(File file) {
                // Zero-length files are left out, for example downloads that never wrote any
                // bytes.
                return file.getName().endsWith(".mp3") && file.length() > 0;
            }
        });

        File[] musicFiles = new File(musicDir).listFiles(new FileFilter() {
            @Override public boolean accept(File file) {
                return file.getName().endsWith(".mp3") && file.length() > 0;
            }
        });

        return AppUtils.concatFiles(downloadFiles, musicFiles);
    }

    /**
     * Returns METADATA_KEY_DURATION, which is in milliseconds. It returns 0 for a missing path, a
     * missing tag or any failure while reading.
     */
    public long getDuration(String path) {
        if (StringUtil.isNullOrEmpty(path) || !new File(path).exists()) {
            return 0;
        }

        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            AppUtils.logError(e);
            return 0;
        } finally {
            // release sits in finally so the retriever is freed on every return path; a failure in
            // release is only logged.
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    /**
     * Counts listed files whose name contains fileName anywhere and appends that count. Example:
     * with "song.mp3" and "song-1.mp3" present, "song" matches twice and the path ends in
     * "song-2.mp3". Because matching uses contains, "mysong.mp3" would also count toward "song".
     */
    public String getUniquePath(String fileName) {
        File[] files = listSongFiles();

        int existCount = 0;
        for (File f : files) {
            if (f.getName().contains(fileName)) {
                existCount++;
            }
        }

        if (existCount > 0) {
            fileName += "-" + existCount;
        }

        return musicDir + "/" + fileName + ".mp3";
    }
}
