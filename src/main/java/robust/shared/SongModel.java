/*
 * Describes one song with its file, its duration in milliseconds, its play state and its identity,
 * and formats the duration as a clock string. equals and hashCode use only id and title, so two
 * instances with the same id and title match in sets and maps even when their other fields differ.
 */
package robust.shared;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import robust.shared.model.BaseModel;

public class SongModel extends BaseModel {
    public static final String DATE_FORMAT = "mm:ss";

    public File file;
    public long duration;
    public boolean isPlaying;
    public String url;
    public String id;
    public String title;
    public boolean isComingFromShare;
    public boolean isPreview;

    public SongModel() {
        id = "";
        title = "-";
        url = "";
    }

    public String getFormattedDuration() {
        return getFormattedDuration(duration);
    }

    /**
     * For example, 3725000 ms is at least 3600000, so the pattern H:mm:ss gives 1:02:05, while
     * 65000 ms uses mm:ss and gives 01:05.
     */
    public static String getFormattedDuration(long duration) {
        // Hours show only when there are any; the zone is UTC so no offset is added.
        SimpleDateFormat formatter = new SimpleDateFormat(duration >= 3600000 ? "H:" + DATE_FORMAT : DATE_FORMAT, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(duration));
    }
    @Override
    public boolean equals(Object o) {

        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            SongModel songModel = (SongModel) o;
            result = (id != null ? id.equals(songModel.id) : songModel.id == null) &&
                    (title != null ? title.equals(songModel.title) : songModel.title == null);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines id and then title with the multiplier 31, counting null as 0, so the result
        // agrees with equals.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return id + " " + title + " " + duration;
    }
}
