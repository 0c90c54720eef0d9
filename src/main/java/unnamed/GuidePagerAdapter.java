/*
 * Supplies pages for a pager: each page inflates the pager_item layout, puts one drawable from the
 * images array into its image view and adds that view to the container. The view itself serves as
 * the page key, so isViewFromObject is an identity check and destroyItem removes that same view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlia.autentico.R;

final class GuidePagerAdapter extends BasePagerAdapter
{

	Context context;
	LayoutInflater inflater;
	
	// UN ARRAY DI IMMAGINI
	int[] images = {R.drawable.guida_1,R.drawable.guida_1,R.drawable.guida_1,R.drawable.guida_1};
	
	public GuidePagerAdapter(Context context) {
		
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public final int getCount() {
		return images.length;
	}
 
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {

		View itemView = inflater.inflate(R.layout.pager_item, container, false);

		ImageView imgView = (ImageView) itemView.findViewById(R.id.imageView);
		// Under the pager adapter contract, position stays below getCount(), which is the length
		// of images, so it indexes the array directly.
		imgView.setImageResource(images[position]);

		container.addView(itemView);
 
		return itemView;
	}
 
	@Override
	public final void destroyItem(ViewGroup container, Object object) {
		container.removeView((LinearLayout) object);
	}
}
