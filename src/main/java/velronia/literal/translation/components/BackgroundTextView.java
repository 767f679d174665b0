/*
 * Paints a translucent black box behind every laid-out line of text and then lets the normal
 * TextView drawing put the text on top, so the text stays readable over any image or colour behind
 * the view.
 */
package velronia.literal.translation.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BackgroundTextView extends AppCompatTextView {

	public BackgroundTextView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	// draws a translucent black box behind each line of text
	@Override
	public void draw(Canvas canvas) {
		Layout layout = getLayout();

		if (layout != null) {
			int first = 0;
			int last = layout.getLineCount();
			Rect rect = new Rect();
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			// Alpha 200 out of 255 makes the box about 78% opaque.
			paint.setAlpha(200);

			for (int x = first; x < last; x++) {
				int top = getLayout().getLineTop(x);
				rect.top = top;
				// The box reaches 10 pixels past each end of the line. The float edge is cast to
				// int, so a line left of 12.7 gives a box left of 2.
				int left = (int) (getLayout().getLineLeft(x) - 10); // text
				// start
				rect.left = left;
				int right = (int) getLayout().getLineRight(x) + 10; // text
				// end
				rect.right = right;
				int next = x + 1;
				int bottom;
				// For every line but the last, the added line spacing is taken off the bottom.
				// This leaves a gap between boxes: with getSpacingAdd() of 8, each box stops 8
				// pixels above the next line's top.
				if (next == last) {
					bottom = getLayout().getLineBottom(x) - 0;
				} else {
					bottom = (int) (getLayout().getLineBottom(x) - getLayout()
							.getSpacingAdd());
				}
				rect.bottom = bottom;
				canvas.drawRect(rect, paint);
			}
		}
		// The boxes are drawn before super.draw so the text lands on top of them. Reversing the
		// order would hide the text.
		super.draw(canvas);
	}

}
