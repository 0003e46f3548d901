package telronia.extreme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * The board: the picture cut into a grid of tiles and shuffled. A tap selects a tile, a tap on
 * another swaps the two; the swap that puts every tile back in its place finishes the game.
 */
public class PuzzleView extends View {

	public interface OnActionListener {
		void onSwap(PuzzleView v);

		void onFinish(PuzzleView v);
	}

	private Bitmap[] mTiles;
	// mPlaces[cell] is the tile drawn in that cell; the board is solved when every tile is in
	// the cell of its own index.
	private int[] mPlaces;
	private int mColumns, mRows, mPartWidth, mPartHeight;
	private int mSelected = -1;
	private boolean mFinished;
	private OnActionListener mListener;
	private final Paint mMarkPaint = new Paint();
	private final Random mRandom = new Random();

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMarkPaint.setColor(Color.YELLOW);
		mMarkPaint.setStyle(Paint.Style.STROKE);
		mMarkPaint.setStrokeWidth(4);
	}

	public void setGame(Context context, Bitmap bitmap, int partWidth, int partHeight) {
		mPartWidth = partWidth;
		mPartHeight = partHeight;
		// Integer division drops any leftover strip. A 250 px wide picture with 100 px parts gives
		// 2 columns, and 50 px are left unused. A part size of zero throws ArithmeticException.
		mColumns = bitmap.getWidth() / partWidth;
		mRows = bitmap.getHeight() / partHeight;
		mTiles = new Bitmap[mColumns * mRows];
		for (int i = 0; i < mTiles.length; i++) {
			// Tiles are cut row by row. With 3 columns, tile 5 comes from column 2, row 1.
			mTiles[i] = Bitmap.createBitmap(bitmap, (i % mColumns) * partWidth, (i / mColumns) * partHeight, partWidth, partHeight);
		}
		mPlaces = new int[mTiles.length];
		setView();
	}

	public void SetOnActionListener(OnActionListener listener) {
		mListener = listener;
	}

	/** Shuffles the tiles again for a new try; the board never starts solved. */
	public void setView() {
		for (int i = 0; i < mPlaces.length; i++) {
			mPlaces[i] = i;
		}
		// Fisher-Yates shuffle, redone whenever it lands on the solved order; a 2x2 board does so
		// once in 24. This needs at least two tiles, since a board of one or none is always
		// solved.
		while (isSolved()) {
			for (int i = mPlaces.length - 1; i > 0; i--) {
				swap(i, mRandom.nextInt(i + 1));
			}
		}
		mSelected = -1;
		mFinished = false;
		invalidate();
	}

	private boolean isSolved() {
		for (int i = 0; i < mPlaces.length; i++) {
			if (mPlaces[i] != i) {
				return false;
			}
		}
		return true;
	}

	private void swap(int a, int b) {
		int tile = mPlaces[a];
		mPlaces[a] = mPlaces[b];
		mPlaces[b] = tile;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN acts. Returning false before setGame declines the gesture, so the view
		// gets none of its later events.
		if (mTiles == null || mFinished || event.getAction() != MotionEvent.ACTION_DOWN) {
			return mTiles != null;
		}
		int column = (int) event.getX() / mPartWidth;
		int row = (int) event.getY() / mPartHeight;
		// Taps on the leftover strip past the last full tile give column == mColumns and are
		// ignored.
		if (column >= mColumns || row >= mRows) {
			return true;
		}
		int cell = row * mColumns + column;
		// The first tap selects a cell, a second tap on it deselects, and a tap on another cell
		// swaps the two.
		if (mSelected == -1) {
			mSelected = cell;
		} else if (mSelected == cell) {
			mSelected = -1;
		} else {
			swap(mSelected, cell);
			mSelected = -1;
			// mFinished blocks every later touch until setView reshuffles.
			if (isSolved()) {
				mFinished = true;
				mListener.onFinish(this);
			} else {
				mListener.onSwap(this);
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTiles == null) {
			return;
		}
		for (int i = 0; i < mPlaces.length; i++) {
			canvas.drawBitmap(mTiles[mPlaces[i]], (i % mColumns) * mPartWidth, (i / mColumns) * mPartHeight, null);
		}
		if (mSelected != -1) {
			int left = (mSelected % mColumns) * mPartWidth;
			int top = (mSelected / mColumns) * mPartHeight;
			// The 4 px stroke is centred on its path, so the 2 px inset puts its outer edge on the
			// cell border.
			canvas.drawRect(left + 2, top + 2, left + mPartWidth - 2, top + mPartHeight - 2, mMarkPaint);
		}
	}
}
