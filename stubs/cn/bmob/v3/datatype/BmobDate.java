// Stand-in for the Bmob SDK (local replacement of the Bmob backend): a date value for query conditions.
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time sent to the server as "yyyy-MM-dd HH:mm:ss", the resolution of createdAt and
 * updatedAt.
 */
public class BmobDate implements Serializable {

    private final String date;

    public BmobDate(Date date) {
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** The date as the server receives it, "yyyy-MM-dd HH:mm:ss". */
    public String getDate() {
        return date;
    }
}
