/*
 * Collects the image URLs stored under numbered keys into a list, in key order.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The product image URLs that ProductLoadTask puts in the arguments as img_1 .. img_<img_length>.
 */
public final class ImageListBuilder {

    public static List<String> build(Bundle arguments) {
        List<String> urls = new ArrayList<>();
        // Keys run from 1 to img_length inclusive, and a missing img_length reads as 0, which
        // gives an empty list. A missing key is skipped, so img_length 3 without img_2 yields
        // img_1 and img_3.
        for (int i = 1; i <= arguments.getInt("img_length"); i++) {
            String url = arguments.getString("img_" + i);
            if (url != null) {
                urls.add(url);
            }
        }
        return urls;
    }
}
