/*
 * Holds one resource ID, set at construction and only read afterwards.
 */
package valrebex.ebook.rotate.model;

public class Movie {
	
	private int mMovieResourceID;
	
	public Movie(int movieResourceID){
		this.mMovieResourceID = movieResourceID;
	}

	public int getmMovieResourceID() {
		return mMovieResourceID;
	}

}
