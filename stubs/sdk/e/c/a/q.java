// Adapter for the obfuscated name of Glide's RequestManager; hands on to com.bumptech.glide.RequestManager.
package e.c.a;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import android.graphics.drawable.Drawable;

public class q {
	/** A load request (Glide's RequestBuilder). */
	public static class Request {
		private final RequestBuilder<Drawable> builder;

		Request(RequestBuilder<Drawable> builder) {
			this.builder = builder;
		}

		/** into(imageView) */
		public void D(ImageView imageView) {
			builder.into(imageView);
		}
	}

	private final RequestManager manager;

	q(RequestManager manager) {
		this.manager = manager;
	}

	/** load(url) */
	public Request C(String url) {
		return new Request(manager.load(url));
	}
}
