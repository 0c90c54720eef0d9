/*
 * Adapts a list of image URLs to a RecyclerView. Each row is the ImageView inflated from
 * item_image, and binding a row opens its URL and sets the decoded bitmap. The list is kept by
 * reference, and its size is the row count.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririlia.autentico.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One row per product image, showing the image downloaded from its URL.
 */
public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ImageHolder> {
    private final List<String> urls;

    public ItemAdapter(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_image must be an ImageView, or this cast fails.
        return new ImageHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // try-with-resources closes the stream. On an IOException only a warning is logged and the
        // row's image is left as it was; data that cannot be decoded gives a null bitmap, which
        // clears the image.
        try (InputStream in = new URL(urls.get(position)).openStream()) {
            ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.w("ImageDownloader", "Error while retrieving bitmap from " + urls.get(position), e);
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static final class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView view) {
            super(view);
        }
    }
}
