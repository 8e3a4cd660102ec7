/*
 * Wraps a VideoView around a Movie model: the constructor points the player at the movie's raw
 * resource and starts playback at once, and the getter hands back the same Movie.
 */
package valrebex.ebook.rotate.view;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import java.io.Serializable;

import valrebex.ebook.rotate.model.Movie;

/**
 * Plays the raw video resource that a Movie names, starting as soon as the view is built.
 */
public class MovieView extends VideoView implements Serializable {
	private final String		LOG = this.getClass().getName();
	private Movie				mMovie;

	public MovieView(Context context, Movie movie) {
		super(context);
		mMovie = movie;
		// The android.resource URI built from the package name and numeric resource ID addresses a
		// raw resource inside the app's own package.
		setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + movie.getmMovieResourceID()));
		start();
	}

	public Movie getmMovie() {
		return mMovie;
	}

}
