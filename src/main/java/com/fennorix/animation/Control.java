/*
 * Implements a drawable, touchable UI element that keeps its geometry, colors, text and, when it
 * is a container, a list of child controls. Painting, input and property changes all go through
 * listener lists stored per key object in getEvents(), which dispatch(key, arg) delivers to. paint
 * translates the graphics to the control, clips it, fires the paint listeners, paints the visible
 * children that overlap it, and then steps any queued scale animation. Touch input flows from
 * dispatchTouch, which finds the top-most claiming control and records it in a map by touch type,
 * to dispatchTouchOffset for moves and dispatchTouchRoot for the final release. Animations such as
 * moveTo, playFrames, startLoop and the UI painters and actions are handlers added as paint
 * listeners, so they advance once per paint. release sets the maps, rectangles and paint context
 * to null, so it must be the last call made on a control.
 */
package com.fennorix.animation;

import android.graphics.Color;

import com.fennorix.engine.core.action.UIAction;
import com.fennorix.engine.core.display.Display;
import com.fennorix.engine.core.frame.FrameGroups;
import com.fennorix.engine.core.frame.FramePath;
import com.fennorix.engine.core.sprite.animation.SpriteAnimation;
import com.fennorix.engine.core.text.DigitFontStyle;
import com.fennorix.engine.core.text.DigitalText;
import com.fennorix.engine.system.SystemUtils;
import com.fennorix.platform.asset.CharacterFont;
import com.fennorix.platform.asset.Graphics;
import com.fennorix.platform.asset.FontRenderer;
import com.fennorix.ui.draw.shape.Point;
import com.fennorix.ui.draw.shape.Rectangle;
import com.fennorix.ui.draw.shape.ShapeBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each property change sets dirty through refresh() and then dispatches under its key, and setting
 * a value equal to the current one fires nothing for most setters. Geometry is kept in the
 * parent's coordinates. The init* fields and savedClientRect hold the unscaled baseline that
 * applyScale restores before it scales.
 */
public class Control extends ControlBase implements Cloneable {

	/**
	 * Identity keys for getEvents(). Only reference equality matters, so each one is just a fresh
	 * Object. addLeftAction registers under layoutKey, which fireStateChange also dispatches.
	 * addTopAction registers under visualKey, which fireVisualChange dispatches whenever left or
	 * top changes.
	 */
	private static final Object clickKey = new Object();
	private static final Object paintKey = new Object();
	private static final Object drawKey = new Object();
	private static final Object parentKey = new Object();
	private static final Object widthKey = new Object();
	private static final Object heightKey = new Object();
	private static final Object layoutKey = new Object();
	private static final Object visualKey = new Object();
	private static final Object positionKey = new Object();
	private static final Object sizeKey = new Object();
	private static final Object layerKey = new Object();
	private static final Object backColorKey = new Object();
	private static final Object foreColorKey = new Object();
	private static final Object tagKey = new Object();
	private static final Object stateKey = new Object();
	private static final Object borderKey = new Object();
	private static final Object mouseUpKey = new Object();
	private static final Object mouseDownKey = new Object();
	private static final Object mouseMoveKey = new Object();
	private static final Object releaseKey = new Object();
	private static final Object holdKey = new Object();
	private static final Object dragKey = new Object();
	private static final Object visibleKey = new Object();
	private static final Object enabledKey = new Object();
	private static final Object childAddedKey = new Object();
	private static final Object childRemovedKey = new Object();
	/**
	 * Package-visible, unlike the other keys, so other classes in this package can dispatch or
	 * remove listeners under actionKey.
	 */
	static final Object actionKey = new Object();
	private static final Object loopKey = new Object();
	static final Object moveKey = new Object();

	/**
	 * The child list exists only when isContainer() is true. isContainer() is virtual, so a
	 * subclass override decides this before the subclass's own field initializers have run.
	 * basePaintTask is an ordinary paint listener, and removeBasePaintEvent can take it away
	 * later.
	 */
	protected Control() {
		if (isContainer()) {
			controls = new ArrayList();
		}
		painterTimers = new HashMap();
		painterTasks = new HashMap();
		actionTimers = new HashMap();
		actionTasks = new HashMap();

		releaseTask = new ControlReleaseListener(this);

		registerListener(releaseTask);

		basePaintTask = new ControlPaintHandler(this);

		addRedrawListener(basePaintTask);
	}

	/**
	 * Writes the fields directly instead of calling setLeft or setWidth, so no events fire and the
	 * init* baseline stays at -1 until the first setter call.
	 */
	protected Control(int width, int height) {
		this();
		this.left = 0;
		this.top = 0;
		this.width = width;
		this.height = height;
	}

	public final void addAnimation(int startScaleX, int startScaleY, int endScaleX, int endScaleY, int duration, EventListener action) {

		// The list is created lazily. paint sets it back to null when the last entry finishes, so
		// a later call recreates it here.
		if (pendingScales == null) {
			pendingScales = new ArrayList();
		}

		pendingScales.add(new ScaleAnimation(startScaleX, startScaleY, endScaleX, endScaleY,
				duration, action));

		// A size of 1 means the queue was empty before this call, so this entry is the active head
		// and its start scale is applied at once. Later entries wait until paint has finished the
		// ones ahead of them.
		if (pendingScales.size() == 1) {
			applyScale(startScaleX, startScaleY);
		}
	}

	public final void moveTo(final int x, final int y, final int duration,
			final EventListener completion) {

		// The completion is registered before either branch so that the immediate branch's
		// fireMoveEvent reaches it too. That branch then takes it off again.
		if (completion != null) {
			getEvents().add(Control.moveKey, completion);
		}

		final int deltaX = x - left;
		final int deltaY = y - top;

		// A non-positive duration or a zero displacement jumps straight to the target. The event
		// is delivered to every moveKey listener still registered, including completions left over
		// from earlier moves.
		if (duration <= 0 || (deltaX == 0 && deltaY == 0)) {
			left = x;
			top = y;

			fireMoveEvent(Event.NONE);

			if (completion != null) {
				getEvents().remove(Control.moveKey, completion);
			}

		} else {

			// frameIndex is shared with playFrames, and both reset it when they start.
			frameIndex = 0;

			// atan2 returns a value in (-π, π]. Adding 2π to a negative angle leaves its cos and
			// sin unchanged, so mx and my keep their signs.
			double ang = Math.atan2(deltaY, deltaX);

			if (ang < 0) {
				ang = 2 * Math.PI + ang;
			}

			// The square root of the squared deltas gives the straight-line distance, and dd is
			// the distance covered per frame. Example: from (0,0) to (30,40) over 5 frames, d is
			// 50, dd is 10, mx is 6 and my is 8.
			final float d = (float) Math.pow(deltaX * deltaX + deltaY * deltaY, 0.5);
			float sx = left;
			float sy = top;
			final float dd = d / duration;

			final float mx = (float) (dd * Math.cos(ang));
			final float my = (float) (Math.sin(ang) * dd);

			// Holds one point per frame, starting at the current position. The target itself is
			// not included. With the example above the path is (0,0), (6,8), (12,16), (18,24),
			// (24,32), and KeyframeHandler receives the exact x and y separately.
			path = new Point[duration];

			for (int i = 0; i < duration; i++) {
				path[i] = new Point((int) sx, (int) sy);
				sx += mx;
				sy += my;
			}

			// The previous move handler is removed first, so a new moveTo replaces a running one
			// rather than running beside it.
			removeRedrawListener(moveAnimation);
			moveAnimation = new KeyframeHandler(this, duration, x, y,
					completion);

			addRedrawListener(moveAnimation);
		}
	}

	/**
	 * Removing every moveKey listener means completions of the cancelled move never fire.
	 */
	public final void stopMove() {
		if (moveAnimation != null) {
			removeRedrawListener(moveAnimation);
			moveAnimation = null;
		}

		clearPath();

		getEvents().removeAll(Control.moveKey);
	}

	public final void addClickAction(EventListener listener) {
		getEvents().add(Control.clickKey, listener);
	}

	public final void addBackColorAction(EventListener listener) {
		getEvents().add(Control.backColorKey, listener);
	}

	public final void addBorderListener(SignalEventHandler listener) {
		getEvents().add(Control.borderKey, listener);
	}

	public final void addChildAddedListener(ChildListener listener) {
		getEvents().add(Control.childAddedKey, listener);
	}

	public final void addChildRemovedListener(ChildListener listener) {
		getEvents().add(Control.childRemovedKey, listener);
	}

	public final void addDrawListener(TickEventHandler listener) {
		getEvents().add(Control.drawKey, listener);
	}

	public final void addDragListener(PointerStateListener action) {
		getEvents().add(Control.dragKey, action);
	}

	public final void addEnabledAction(EventListener listener) {
		getEvents().add(Control.enabledKey, listener);
	}

	public final void addHeightAction(EventListener listener) {
		getEvents().add(Control.heightKey, listener);
	}

	public final void addHoldListener(PointerStateListener action) {
		getEvents().add(Control.holdKey, action);
	}

	public final void addLayerAction(EventListener listener) {
		getEvents().add(Control.layerKey, listener);
	}

	public final void addLeftAction(EventListener listener) {
		getEvents().add(Control.layoutKey, listener);
	}

	/**
	 * A negative frame does nothing. One RepeatState per listener is reused, and its count is
	 * reset on each call. A new RepeatHandler replaces the listener's earlier one on every call.
	 */
	public final void startLoop(final int frame, final EventListener action) {
		// Loop state is kept per listener object in loopStates, so a second startLoop with the
		// same listener restarts its count instead of creating another state.
		if (frame >= 0) {
			if (loopStates == null) {
				loopStates = new HashMap();
			}

			RepeatState state = (RepeatState) loopStates.get(action);

			if (state == null) {
				state = new RepeatState();
				loopStates.put(action, state);
			}

			state.count = 0;

			getEvents().add(Control.loopKey, action);

			// The earlier handler is dropped before the new one is added, so one listener never
			// has two repeat handlers painting at once.
			removeRedrawListener(state.handler);
			state.handler = new RepeatHandler(this, state, frame, action);

			addRedrawListener(state.handler);
		}
	}

	public final void addMouseDownListener(PointerStateListener action) {
		getEvents().add(Control.mouseDownKey, action);
	}

	public final void addMouseMoveListener(PointerStateListener action) {
		getEvents().add(Control.mouseMoveKey, action);
	}

	public final void addMouseUpListener(PointerStateListener action) {
		getEvents().add(Control.mouseUpKey, action);
	}

	public final void addParentAction(EventListener listener) {
		getEvents().add(Control.parentKey, listener);
	}

	public final void playFrames(int group, int index, EventListener action) {

		// The FrameGroups instance is looked up from SystemUtils by its add-in slot on every call.
		final FrameGroups assetGroups = (FrameGroups) SystemUtils
				.getInstance().getAddin(8);

		if (action != null) {
			getEvents().add(Control.actionKey, action);
		}

		frameIndex = 0;

		// An index or group outside the array throws. A null entry starts no handler, yet the
		// action stays registered under actionKey until stopFrames clears it.
		final FramePath frames = assetGroups.getPaths(group)[index];

		if (frames != null) {
			// Replaces any running frame animation, in the same way moveTo replaces its move
			// handler.
			removeRedrawListener(frameAnimation);
			frameAnimation = new PathStepHandler(this, frames, action);

			addRedrawListener(frameAnimation);
		}
	}

	public final void addPositionAction(EventListener listener) {
		getEvents().add(Control.positionKey, listener);
	}

	public final void addRedrawListener(RenderContextHandler listener) {
		getEvents().add(Control.paintKey, listener);
	}

	public final void addReleaseListener(PointerStateListener action) {
		getEvents().add(Control.releaseKey, action);
	}

	/**
	 * addShape receives type 1 here, 0 from addLine and 2 from addFilledRectangle. Casting the
	 * long color to int keeps its low 32 bits. The removal methods must pass identical values for
	 * the stored shape to match.
	 */
	public void addRectangle(int left, int top, int width, int height,
			long color) {
		addShape(1, left, top, width, height, 0,
				(int) color);
	}

	public void addLine(int startX, int startY, int endX, int endY,
			int width, long color) {
		addShape(0, startX, startY, endX, endY, width,
				(int) color);
	}

	public void addFilledRectangle(int left, int top, int width,
			int height, long color) {
		addShape(2, left, top, width, height, 0,
				(int) color);
	}

	public final void addVisibleAction(EventListener listener) {
		getEvents().add(Control.visibleKey, listener);
	}

	public final void addSizeAction(EventListener listener) {
		getEvents().add(Control.sizeKey, listener);
	}

	public final void addStateListener(SignalEventHandler listener) {
		getEvents().add(Control.stateKey, listener);
	}

	public final void addTopAction(EventListener listener) {
		getEvents().add(Control.visualKey, listener);
	}

	public void addUIAction(UIAction action,
			int index, int frame) {
		// One handler per action object. A repeated call with an action already present does
		// nothing, even when index or frame differ. The timer goes to actionTimers and the handler
		// to actionTasks, and removeUIAction and clearUIAction undo both.
		final RenderContextHandler task = (RenderContextHandler) actionTasks
				.get(action);

		if (task == null) {
			final AnimationFrame frameScript = new AnimationFrame(action.getFrameBounds());

			actionTimers.put(action, frameScript);

			final RenderContextHandler uiActionTask = new FrameDrawHandler(
					this, index, frame, frameScript, action);

			actionTasks.put(action, uiActionTask);

			addRedrawListener(uiActionTask);
		}
	}

	public void addUIPainter(UIPainter action, int index,
			int frame) {
		// Follows the same one-handler-per-object rule as addUIAction, but uses the painter maps.
		// removeUIPainter and clearUIPainter undo it.
		final RenderContextHandler task = (RenderContextHandler) painterTasks
				.get(action);

		if (task == null) {
			final AnimationFrame frameScript = new AnimationFrame(
					action.getFrameBounds());

			painterTimers.put(action, frameScript);

			final RenderContextHandler uiPainterTask = new DrawableRenderHandler(
					this, index, frame, action, frameScript);

			painterTasks.put(action, uiPainterTask);

			addRedrawListener(uiPainterTask);
		}
	}

	public void addUIPainter(SpriteAnimation action, int index, int frame,
			boolean flip) {
		// Shares painterTasks and painterTimers with the UIPainter overload, so clearUIPainter
		// also removes sprite painters added here.
		final RenderContextHandler task = (RenderContextHandler) painterTasks
				.get(action);

		if (task == null) {
			final AnimationFrame timer = new AnimationFrame(action.getFrameBounds());

			painterTimers.put(action, timer);

			final RenderContextHandler uiPainterTask = new FlippedFrameDrawHandler(
					this, index, frame, action, timer, flip);

			painterTasks.put(action, uiPainterTask);

			addRedrawListener(uiPainterTask);
		}
	}

	public final void addWidthAction(EventListener listener) {
		getEvents().add(Control.widthKey, listener);
	}

	protected static boolean dispatchTouchRoot(PointerState position, int type,
			Hashtable map) {

		// Handles the end of a touch. The control that claimed this touch type in dispatchTouch is
		// taken out of the map, so each sequence gets at most one release. The int key autoboxes
		// to the same Integer key that remove uses.
		final Control control = (Control) map.get(type);

		boolean res = false;

		map.remove(Integer.valueOf(type));

		if (control != null) {

			// pointer is null only after release. A throwaway PointerState keeps the release from
			// failing in that case.
			PointerState pointer = control.pointer;

			if (pointer == null) {
				pointer = new PointerState();
			}

			final int x = control.getLeftToForm();
			final int y = control.getTopToForm();

			final Rectangle frame;

			// localBounds is null only after release. Otherwise it is overwritten here with
			// form-relative coordinates, and getLocalBounds and paint put back their own values
			// before they use it.
			if (control.localBounds == null) {
				frame = Rectangle.DEFAULT;
			} else {
				control.localBounds.x = x;
				control.localBounds.y = y;
				control.localBounds.width = control.width;
				control.localBounds.height = control.height;

				frame = control.localBounds;
			}

			// The pointer is given coordinates relative to the control's top-left corner. For
			// example, a position of (50,40) on a control at form position (30,10) becomes
			// (20,30).
			pointer.setPositionAndType(
					position.getX() - frame.x,
					position.getY() - frame.y, 1);

			// Mode 0 fires the up or release event only when the raw position falls inside the
			// control's form-relative frame. Mode 1 fires whatever the position. Any other mode
			// does nothing and returns false. onUpdate runs in both handled modes, whether or not
			// the event fired.
			switch (control.touchMode) {

			case 0:

				if (frame.contains(position.getX(), position.getY())) {
					control.fireTouchEvent(pointer);
				}
				control.onUpdate();

				res = true;

				break;
			case 1:

				control.fireTouchEvent(pointer);

				control.onUpdate();

				res = true;

				break;
			default:
				break;
			}
		}
		return res;
	}

	public final boolean containsControl(Control control) {
		// controls is null when isContainer() was false at construction or after release, so this
		// call then throws.
		return controls.contains(control);
	}

	protected void paintBase(RenderContext rc) {
		// Draws the background fill, the border outline and then the text, in that order, so the
		// text is drawn on top.
		final Graphics g = rc.getGraphics();
		drawBorder(g);
		drawText(g);
	}

	protected final void drawBorder(Graphics g) {
		// Fills the whole control with backColor and then outlines it with borderColor, both at
		// the local origin because paint has already translated the graphics.
		g.setColor(backColor);
		g.fillRect(0, 0, width, height);
		g.setColor(borderColor);
		g.drawRect(0, 0, width, height);
	}

	protected final void drawText(Graphics g) {
		// A null or empty text draws nothing. Otherwise the font is set to the current size and
		// scale factors before any width is measured.
		if (text != null && !text.equals("")) {
			final FontRenderer font = CharacterFont.getInstance();

			font.setSize(fontSize);
			font.setScale(scaleX, scaleY);
			int tx = clientRect.x;
			int ty = clientRect.y;

			int stringAnchor;

			// textAlign picks a point on clientRect and a matching anchor value. Example: with
			// clientRect (10,20,100,40), case 32 draws at (60,40), case 1024 at (110,60) and case
			// 1 at (10,20). Values not listed use the top-left corner with anchor 0.
			switch (textAlign) {

			case 1:
				stringAnchor = 20;
				break;
			case 2:
				tx += (clientRect.width >> 1);
				stringAnchor = 17;
				break;
			case 4:
				tx += clientRect.width;
				stringAnchor = 24;
				break;
			case 16:
				ty += (clientRect.height >> 1);
				stringAnchor = 6;
				break;
			case 32:
				tx += (clientRect.width >> 1);
				ty += (clientRect.height >> 1);
				stringAnchor = 3;
				break;
			case 64:
				tx += clientRect.width;
				ty += (clientRect.height >> 1);
				stringAnchor = 10;
				break;
			case 256:
				ty += clientRect.height;
				stringAnchor = 36;
				break;
			case 512:
				tx += (clientRect.width >> 1);
				ty += clientRect.height;
				stringAnchor = 33;
				break;
			case 1024:
				tx += clientRect.width;
				ty += clientRect.height;
				stringAnchor = 40;
				break;
			case 2048:

				// For align 2048 the text is laid out by hand inside clientRect. Colored runs are
				// drawn letter by letter, and the plain case draws a one-pixel outline followed by
				// the fill. Digital text falls through to the default anchor instead.
				if (!digital) {

					if (lineTexts != null) {
						for (int l = 0; l < lineTexts.length; l++) {

							g.setColor(lineColors[l]);

							String currentLetter = null;
							String nextLetter = null;
							for (int i = 0; i < lineTexts[l].length(); i++) {

								// Both letters are cleared at the end of every pass, so
								// currentLetter is always the character at i and nextLetter the
								// one at i+1, or null at the last character.
								if (currentLetter == null) {
									currentLetter = lineTexts[l].substring(i,
											i + 1);
								}

								if (nextLetter == null
										&& i < lineTexts[l].length() - 1) {
									nextLetter = lineTexts[l].substring(i + 1,
											i + 2);
								}

								// setText stores line breaks in colored text as a backslash
								// followed by n. That pair moves to the next line, and the extra
								// i++ skips the n.
								if (currentLetter.equals("\\")
										&& "n".equals(nextLetter)) {

									ty += font.getLineHeight();

									tx = clientRect.x;

									currentLetter = null;
									nextLetter = null;

									i++;
								} else {

									int currentLength = font
											.getStringWidth(currentLetter);

									g.drawString(currentLetter, tx, ty,
											currentLength, 0);

									tx += currentLength;

									// The wrap test runs after a letter is drawn, so the letter
									// that crosses clientRect's right edge is still drawn on the
									// current line.
									if (tx > clientRect.getRight()) {
										ty += font.getLineHeight();
										tx = clientRect.x;
									}

									currentLetter = null;
									nextLetter = null;
								}
							}
						}
					} else {
						// The four one-pixel offsets in foreBorderColor form an outline, and the
						// final draw in foreColor covers its center.
						g.setColor(foreBorderColor);
						g.drawWrappedString(text, tx - 1, ty, clientRect.width, clientRect.height);
						g.drawWrappedString(text, tx + 1, ty, clientRect.width, clientRect.height);
						g.drawWrappedString(text, tx, ty - 1, clientRect.width, clientRect.height);
						g.drawWrappedString(text, tx, ty + 1, clientRect.width, clientRect.height);
						g.setColor(foreColor);
						g.drawWrappedString(text, tx, ty, clientRect.width, clientRect.height);
					}
					return;
				}
				// digital text is drawn with the default anchor
			default:
				// Anchor 0 pairs with the unshifted top-left corner of clientRect.
				stringAnchor = 0;
				break;
			}

			if (!digital) {
				// For aligns other than 2048, colored runs are drawn side by side on one line,
				// each advancing by its own measured width. Every run gets the width of the whole
				// plainText as its width argument.
				if (lineTexts != null) {

					final int w = font.getStringWidth(plainText);

					for (int l = 0; l < lineTexts.length; l++) {
						g.setColor(lineColors[l]);
						g.drawString(lineTexts[l], tx, ty, w, stringAnchor);
						tx += font.getStringWidth(lineTexts[l]);
					}
				} else {
					g.drawOutlinedString(text, tx, ty, stringAnchor, foreBorderColor, foreColor);
				}
			} else {
				// Digital text is drawn by the DigitalText instance that setDigitalText or setText
				// with a style built, using the current scale factors.
				digitalText.draw(g, tx, ty, stringAnchor, false, scaleX, scaleY);
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	void paintShapes(RenderContext rc) {
		// Draws the stored shape copies in the order they were added, so later shapes cover
		// earlier ones.
		if (shapes != null) {
			final Graphics g = rc.getGraphics();

			for (final Object shape : shapes) {
				((ShapeBuilder) shape).draw(g);
			}
		}
	}

	void release() {
		// Tears the control down by disposing its owned timers, loop states, scale entries and
		// child controls, then clearing and nulling the collections. paintContext is dereferenced
		// unconditionally, so release must run at most once.
		tag = null;
		text = null;

		if (digitalText != null) {
			digitalText.dispose();
			digitalText = null;
		}

		created = false;
		location = null;
		localBounds = null;
		clientRect = null;
		savedClientRect = null;

		// created becomes false above, which dispatchTouchOffset checks before forwarding moves to
		// this control.
		paintContext.dispose();
		paintContext = null;
		childEvent = null;

		if (shapes != null) {
			shapes.clear();
			shapes = null;
		}

		painterTasks.clear();
		painterTasks = null;
		actionTasks.clear();
		actionTasks = null;

		for (final Object timer : painterTimers.values()) {
			((AnimationFrame) timer).dispose();
		}
		painterTimers.clear();
		painterTimers = null;

		for (final Object timer : actionTimers.values()) {
			((AnimationFrame) timer).dispose();
		}
		actionTimers.clear();
		actionTimers = null;

		if (loopStates != null) {
			for (final Object state : loopStates.values()) {
				((RepeatState) state).dispose();
			}
			loopStates.clear();
			loopStates = null;
		}

		if (pendingScales != null) {
			for (final Object animation : pendingScales) {
				if (animation != null) {
					((ScaleAnimation) animation).dispose();
				}
			}
			pendingScales.clear();
			pendingScales = null;
		}

		// Children get dispose(), not release(), so whatever dispose does for them decides their
		// own cleanup.
		if (controls != null) {
			for (int i = 0; i < controls.size(); i++) {
				((Control) controls.get(i)).dispose();
			}
			controls.clear();
			controls = null;
		}

		pointer = null;

		clearPath();
	}

	/**
	 * p must be given in this control's own coordinates. Children are tried from the last in the
	 * list, which paint draws on top, down to the first, and each is given p shifted into its
	 * coordinates. On a false return p is shifted back, so the caller sees its original
	 * coordinates again.
	 */
	protected boolean dispatchTouch(PointerState p, int type, Hashtable map) {

		boolean res = false;

		if (controls != null && controls.size() > 0 && visible) {

			Control control;

			for (int i = controls.size() - 1; i >= 0; i--) {

				control = (Control) controls.get(i);

				// getLocalBounds gives the child's rectangle in this control's coordinates, which
				// are the coordinates p is in.
				if (control.visible
						&& control.getLocalBounds().contains(p.getX(), p.getY())) {

					p.setPosition(p.getX() - control.left, p.getY() - control.top);

					res = control.dispatchTouch(p, type, map);

					if (res) {
						return true;
					}
				}
			}
		}

		// Converts p to parent coordinates, because getLocalBounds is expressed in the parent's
		// coordinates.
		final int left = p.getX() + this.left;
		final int top = p.getY() + this.top;

		// This control claims the touch only if no child did, and only for type 0 unless
		// inputBlocked lets other types through. An enabled control gets mouse-down, a disabled
		// one gets hold.
		if (!res && (inputBlocked || type == 0)
				&& getLocalBounds().contains(left, top)) {

			res = true;

			if (enabled) {
				dispatch(Control.mouseDownKey, p);
			} else {
				dispatch(Control.holdKey, p);
			}

			// The down position is kept in local coordinates, so dispatchTouchOffset can add the
			// drag offsets to it later.
			lastTouchX = p.getX();
			lastTouchY = p.getY();

			pointer.setPosition(lastTouchX, lastTouchY);

			// Records the claiming control for this touch type. dispatchTouchOffset reads the
			// entry and dispatchTouchRoot removes it.
			map.put(type, this);

		} else {
			// On a miss, p is left in parent coordinates. That is how the recursion restores the
			// caller's coordinates, as described at the top of this method.
			p.setPosition(left, top);
		}
		return res;
	}

	protected boolean dispatchTouchOffset(PointerState p, int type, int dx,
			int dy, int deltaX, int deltaY, Hashtable map) {

		boolean res = false;

		// Forwards a move to the control that claimed this touch type. Controls already released
		// are skipped because created is false.
		final Control control = (Control) map.get(type);

		if (control != null && control.created) {

			// The new position is the down position plus the total offset (dx,dy), and deltaX and
			// deltaY are passed as the step. Example: down at (12,8) with dx 5 and dy -3 gives
			// (17,5).
			control.pointer.setPositionAndOffset(control.lastTouchX + dx,
					control.lastTouchY + dy, deltaX, deltaY);

			// Reassigning the parameter only changes the local reference. The caller's
			// PointerState is not modified.
			p = control.pointer;

			// Enabled controls get mouse-move and disabled ones get drag, mirroring the down and
			// hold split in dispatchTouch.
			if (control.enabled) {
				control.dispatch(Control.mouseMoveKey, p);
			} else {
				control.dispatch(Control.dragKey, p);
			}

			res = true;
		}

		return res;
	}

	protected final void fireAction(Event e) {
		dispatch(Control.actionKey, e);
	}

	/**
	 * Always dispatches under childAddedKey. removeControl dispatches childRemovedKey itself.
	 */
	private void fireChildChange(ControlEvent event) {
		dispatch(Control.childAddedKey, event);
	}

	protected void fireClick(Event e) {
		dispatch(Control.clickKey, e);
	}

	private void fireForeColorChange(Event e) {
		dispatch(Control.foreColorKey, e);
	}

	protected final void fireLoop(Event e) {
		dispatch(Control.loopKey, e);
	}

	protected final void fireMoveEvent(Event e) {
		dispatch(Control.moveKey, e);
	}

	protected void fireRedrawEvent(RenderContext renderContext) {
		dispatch(Control.paintKey, renderContext);
	}

	private void fireSizeChange(Event e) {
		dispatch(Control.sizeKey, e);
	}

	/**
	 * Dispatches under layoutKey, which is also the key addLeftAction registers under.
	 */
	protected void fireStateChange(Event e) {
		dispatch(Control.layoutKey, e);
	}

	/**
	 * Text changes are delivered under tagKey.
	 */
	private void fireTextChange(Event e) {
		dispatch(Control.tagKey, e);
	}

	private void fireTouchEvent(PointerState p) {
		// Enabled controls get mouse-up and disabled ones get release, matching the split used for
		// down and move.
		if (enabled) {
			dispatch(Control.mouseUpKey, p);
		} else {
			dispatch(Control.releaseKey, p);
		}
	}

	private void fireVisualChange(Event e) {
		// visualKey listeners always receive Event.NONE, and the given event goes only to
		// positionKey listeners.
		dispatch(Control.visualKey, Event.NONE);

		// The control marks itself dirty only when backColor's alpha byte is below 255. Example:
		// 0x80FFFFFF has alpha 128 and triggers refresh, while an opaque color does not. The mask
		// removes the sign extension from the shift.
		if ((backColor >> 24 & 0xffL) < 255) {
			refresh();
		}

		dispatch(Control.positionKey, e);
	}

	public void paint(RenderContext rc) {

		final Graphics g = rc.getGraphics();

		final Rectangle clip = rc.getClipRectangle();

		final int pointX = left;
		final int pointY = top;

		// After this translate, translateX and translateY are absolute, and originX and originY
		// are the translation the parent had before it.
		g.translate(pointX, pointY);

		int translateX = g.getTranslateX();
		int translateY = g.getTranslateY();

		final int originX = translateX - pointX;
		final int originY = translateY - pointY;

		if (clip.x > 0) {
			final int overflow = clip.x - pointX;
			if (overflow > 0) {
				translateX -= overflow;
			}
		}

		if (clip.y > 0) {
			final int overflow = clip.y - pointY;
			if (overflow > 0) {
				translateY -= overflow;
			}
		}

		// When the clip origin is not positive, the visible range is the overlap of the parent's
		// area and this control, in absolute units. Example: at the root, a child at left 30 with
		// width 20 gives a range of 30 to 50, so clipX is 0 and clipW is 20. A child at left -5
		// gives a range of 0 to 15, so clipX is 5 and clipW is 15.
		final int clipX1 = originX > translateX ? originX : translateX;
		final int clipY1 = originY > translateY ? originY : translateY;
		int clipX2 = width + translateX;
		if (clip.width + originX <= clipX2) {
			clipX2 = clip.width + originX;
		}
		int clipY2 = height + translateY;
		if (clip.height + originY <= clipY2) {
			clipY2 = clip.height + originY;
		}
		int clipW;
		int clipH;
		int clipX;
		int clipY;

		// Example with a positive clip.x: clip.x 10, clip.width 50, left 4 and width 20 give clipX
		// 6 and a raw clipW of 50. That exceeds the 14 left of the width, so clipW becomes 20 - 6.
		if (clip.x > 0) {
			// When the parent clip starts at a positive offset, it is converted to this control's
			// coordinates and then limited to the control's width. Both clipX and clipW are kept
			// non-negative.
			clipX = clip.x - pointX;
			if (clipX < 0) {
				clipX = 0;
			}
			clipW = clip.x + clip.width - pointX - clipX;

			if (clipW < 0) {
				clipW = 0;
			} else if (clipW > width - clipX) {
				clipW = width - clipX;
				if (clipW < 0) {
					clipW = 0;
				}
			}
		} else {
			clipW = clipX2 - clipX1;
			clipX = clipX1 - translateX;
		}

		// Applies to the vertical axis the same rules as the horizontal clip above.
		if (clip.y > 0) {
			clipY = clip.y - pointY;
			if (clipY < 0) {
				clipY = 0;
			}

			clipH = clip.y + clip.height - pointY - clipY;
			if (clipH < 0) {
				clipH = 0;
			} else if (clipH > height - clipY) {
				clipH = height - clipY;
				if (clipH < 0) {
					clipH = 0;
				}
			}
		} else {
			clipH = clipY2 - clipY1;
			clipY = clipY1 - translateY;
		}

		// The clip is in this control's local coordinates because the graphics are already
		// translated.
		g.setClip(clipX, clipY, clipW, clipH);

		// One RenderContext per control is reused on every paint. Paint listeners see this
		// control's clip, and children receive it as the rc whose clip they narrow for themselves.
		final RenderContext childContext = paintContext;

		childContext.setGraphics(g);
		childContext.setClipRectangle(clipX, clipY, clipW, clipH);

		fireRedrawEvent(childContext);

		// restore previous clippings
		g.restoreClip();

		// Children paint after restoreClip, so each one sets its own clip rather than inheriting
		// this one.
		if (controls != null) {

			// localBounds is reset to (0,0,width,height), this control's area in the coordinates
			// the children use. A child's getLocalBounds call writes to the child's own rectangle,
			// so this frame is not overwritten during the loop.
			localBounds.x = 0;
			localBounds.y = 0;
			localBounds.width = width;
			localBounds.height = height;

			final Rectangle frame = localBounds;

			Control control;

			for (int i = 0; i < controls.size(); i++) {

				control = (Control) controls.get(i);

				if (control.visible) {
					// A dirty parent marks every visible child dirty. Children are painted in list
					// order, so later entries end up on top, which is why dispatchTouch tests them
					// in reverse.
					if (dirty) {
						control.dirty = true;
					}
					if (frame.intersects(control.getLocalBounds())) {
						control.paint(childContext);
					}
				}
			}
		}

		// With loopRefresh set the control stays dirty after every paint. Otherwise the flag is
		// cleared once this control and its children have painted.
		if (loopRefresh) {
			dirty = true;
		} else {
			dirty = false;
		}

		// restore the origin
		g.translate(-pointX, -pointY);

		// Advances the head of the addAnimation queue by one step per paint. When step reaches
		// duration, the end scale is applied and the entry leaves the queue. Its completion is
		// posted to the Display instead of running inside paint.
		if (pendingScales != null && pendingScales.size() > 0) {

			// Only the head entry is advanced, so queued animations run one after another. The
			// last step applies the exact end scale instead of the accumulated float value.
			final ScaleAnimation animation = (ScaleAnimation) pendingScales
					.get(0);

			if (animation.step == animation.duration) {
				applyScale(animation.endX, animation.endY);

				pendingScales.remove(animation);

				if (pendingScales.size() == 0) {
					pendingScales = null;
				}

				// The entry is removed before the completion is posted, so the completion already
				// sees the queue without it.
				Display.getInstance().post(
						new ScaleCompletionTask(this, animation));
			} else {

				animation.step++;
				animation.startX += animation.deltaX;
				animation.startY += animation.deltaY;

				applyScale((int) animation.startX, (int) animation.startY);
			}
		}
	}

	public final void removeBackColorAction(EventListener listener) {
		getEvents().remove(Control.backColorKey, listener);
	}

	public final void removeBorderListener(SignalEventHandler listener) {
		getEvents().remove(Control.borderKey, listener);
	}

	public final void removeChildAddedListener(ChildListener listener) {
		getEvents().remove(Control.childAddedKey, listener);
	}

	public final void removeChildRemovedListener(ChildListener listener) {
		getEvents().remove(Control.childRemovedKey, listener);
	}

	public final void removeClickAction(EventListener listener) {
		getEvents().remove(Control.clickKey, listener);
	}

	public final void removeDragListener(PointerStateListener action) {
		getEvents().remove(Control.dragKey, action);
	}

	public final void removeDrawListener(TickEventHandler listener) {
		getEvents().remove(Control.drawKey, listener);
	}

	public final void removeEnabledAction(EventListener listener) {
		getEvents().remove(Control.enabledKey, listener);
	}

	public final void removeHeightAction(EventListener listener) {
		getEvents().remove(Control.heightKey, listener);
	}

	public final void removeHoldListener(PointerStateListener action) {
		getEvents().remove(Control.holdKey, action);
	}

	public final void removeLeftAction(EventListener listener) {
		getEvents().remove(Control.layoutKey, listener);
	}

	public final void removeLoopAction(EventListener listener) {
		getEvents().remove(Control.loopKey, listener);
	}

	public final void removeMouseDownListener(PointerStateListener action) {
		getEvents().remove(Control.mouseDownKey, action);
	}

	public final void removeMouseMoveListener(PointerStateListener action) {
		getEvents().remove(Control.mouseMoveKey, action);
	}

	public final void removeMouseUpListener(PointerStateListener action) {
		getEvents().remove(Control.mouseUpKey, action);
	}

	public final void removeParentAction(EventListener listener) {
		getEvents().remove(Control.parentKey, listener);
	}

	public final void removePositionAction(EventListener listener) {
		getEvents().remove(Control.positionKey, listener);
	}

	public final void removeRedrawListener(RenderContextHandler listener) {
		getEvents().remove(Control.paintKey, listener);
	}

	public final void removeReleaseListener(PointerStateListener action) {
		getEvents().remove(Control.releaseKey, action);
	}

	public final void removeSizeAction(EventListener listener) {
		getEvents().remove(Control.sizeKey, listener);
	}

	public final void removeStateListener(SignalEventHandler listener) {
		getEvents().remove(Control.stateKey, listener);
	}

	public final void removeTopAction(EventListener listener) {
		getEvents().remove(Control.visualKey, listener);
	}

	public final void removeVisibleAction(EventListener listener) {
		getEvents().remove(Control.visibleKey, listener);
	}

	public final void removeWidthAction(EventListener listener) {
		getEvents().remove(Control.widthKey, listener);
	}

	public final void removeLayerAction(EventListener listener) {
		getEvents().remove(Control.layerKey, listener);
	}

	public void addControl(Control control) {
		// A non-container hands the child to its own parent, which must then be set. layer is the
		// child's index at the time it is appended. The same childEvent object is reused and fired
		// under this control's childAddedKey in both branches.
		if (isContainer()) {
			control.layer = (short) controls.size();
			controls.add(control);
			control.setParent(this);
		} else {
			final Control parentControl = parent;
			control.layer = (short) parentControl.controls.size();
			parentControl.controls.add(control);
			control.setParent(parentControl);
		}

		childEvent.setControl(control);

		fireChildChange(childEvent);
	}

	public void insertControl(int pos, Control control) {
		if (isContainer()) {
			// layer is set to pos while the layer values of the shifted siblings stay as they
			// were. A non-container appends to its parent and ignores pos.
			control.layer = (short) pos;
			controls.add(pos, control);
			control.setParent(this);
		} else {
			final Control parentControl = parent;
			control.layer = (short) parentControl.controls.size();
			parentControl.controls.add(control);
			control.setParent(parentControl);
		}

		childEvent.setControl(control);

		fireChildChange(childEvent);
	}

	public void addLeft(int value) {
		// Goes through setLeft, so margins, refresh and events are updated just as for a direct
		// set.
		setLeft(left + value);
	}

	public void addTop(int value) {
		setTop(top + value);
	}

	public final void setActionCode(int code) {
		actionCode = code;
	}

	public final int getActionCode() {
		return actionCode;
	}

	public void setChecked(boolean value) {
		checked = value;
	}

	public final void setClickValue(int value) {
		clickValue = value;
	}

	public final int getClickValue() {
		return clickValue;
	}

	// Anchor values combine a horizontal part in the low bits with a
	// vertical part in the high bits.
	private void applyAnchor(int onWidth, int onHeight) {
		// onWidth and onHeight are the new scaled size. The left and top are either multiplied by
		// the scale, shifted by half the size change so the center stays put, or pinned to the
		// parent's far edge with a scaled margin. Example for centering: left 10, width 100 and
		// onWidth 80 give left 20, and the center stays at 60. Example for pinning: parent width
		// 320, onWidth 80, marginRight 10 and scaleX 1.5 give left 225. Other anchors leave the
		// position alone.
		switch (anchor) {
		case 4097:
			setLeft((int) (left * scaleX));
			setTop((int) (top * scaleY));
			break;
		case 4112:
			setLeft(left + (width - onWidth) / 2);
			setTop((int) (top * scaleY));
			break;
		case 4352:
			setLeft((int) (parent.width - onWidth - marginRight
					* scaleX));
			setTop((int) (top * scaleY));
			break;
		case 65537:
			setLeft((int) (left * scaleX));
			setTop(top + (height - onHeight) / 2);
			break;
		case 65552:
			setLeft(left + (width - onWidth) / 2);
			setTop(top + (height - onHeight) / 2);
			break;
		case 65792:
			setLeft((int) (parent.width - onWidth - marginRight
					* scaleX));
			setTop(top + (height - onHeight) / 2);
			break;
		case 1048577:
			setLeft((int) (left * scaleX));
			setTop((int) (parent.height - onHeight - marginBottom
					* scaleY));
			break;
		case 1048592:
			setLeft(left + (width - onWidth) / 2);
			setTop((int) (parent.height - onHeight - marginBottom
					* scaleY));
			break;
		case 1048832:
			setLeft((int) (parent.width - onWidth - marginRight
					* scaleX));
			setTop((int) (parent.height - onHeight - marginBottom
					* scaleY));
			break;
		default:
			break;
		}
		setWidth(onWidth);
		setHeight(onHeight);

		// clientRect is multiplied from its current values. applyScale restores it from
		// savedClientRect first, while setScale does not, so repeated setScale calls compound on
		// clientRect.
		clientRect.x = (int) (clientRect.x * scaleX);
		clientRect.y = (int) (clientRect.y * scaleY);
		clientRect.width = (int) (clientRect.width * scaleX);
		clientRect.height = (int) (clientRect.height * scaleY);
	}

	private void applyScale(int scaleX, int scaleY) {
		// Restores the unscaled geometry directly, without any setter events, so every scale is
		// computed from the baseline rather than from the previous scale. This expects the init*
		// fields to have been captured by earlier setter calls and saveClientRect to have been
		// called.
		this.left = initLeft;
		this.top = initTop;
		this.width = initWidth;
		this.height = initHeight;

		clientRect.x = savedClientRect.x;
		clientRect.y = savedClientRect.y;
		clientRect.width = savedClientRect.width;
		clientRect.height = savedClientRect.height;

		if (parent != null) {
			// The margins are taken against the parent's initial size, so applyAnchor multiplies
			// unscaled margins. Example: parent initWidth 300, left 200 and width 60 give
			// marginRight 40.
			marginRight = parent.initWidth - left - width;
			marginBottom = parent.initHeight - top - height;
		}

		// The arguments are percentages, so 150 becomes 1.5. Children are scaled with the same
		// percentages after this control.
		this.scaleX = scaleX / 100f;
		this.scaleY = scaleY / 100f;

		applyAnchor((int) (width * this.scaleX), (int) (height * this.scaleY));

		if (controls != null) {
			for (final Object control : controls) {
				((Control) control).applyScale(scaleX, scaleY);
			}
		}

	}

	/**
	 * Ends the moveTo in progress; the completion listener was already removed.
	 */
	final void finishKeyframeMove() {
		// Clears the move path together with the handler, as stopMove does, but leaves the other
		// moveKey listeners registered.
		removeRedrawListener(moveAnimation);
		moveAnimation = null;
		clearPath();
	}

	/**
	 * Ends the playFrames in progress, whose handler was already removed. The action listeners
	 * stay until the completion has fired.
	 */
	final void finishPathMove() {
		frameAnimation = null;
	}

	void clearPath() {
		// Nulls each point before dropping the array.
		if (path != null) {
			for (int i = 0; i < path.length; i++) {
				path[i] = null;
			}
			path = null;
		}
	}

	public void clearShape() {
		// Empties the list but keeps it and the ShapePainter listener, so addShape will not
		// register that listener a second time.
		if (shapes != null) {
			shapes.clear();
		}
	}

	public void clearUIAction() {
		// Disposes the timers and unregisters the paint handlers for every UI action, then empties
		// both maps. The maps themselves stay usable.
		for (final Object timer : actionTimers.values()) {
			((AnimationFrame) timer).dispose();
		}
		actionTimers.clear();

		for (final Object task : actionTasks.values()) {
			removeRedrawListener((RenderContextHandler) task);
		}
		actionTasks.clear();
	}

	public void clearUIPainter() {
		// Does the same as clearUIAction for the painter maps, covering both UIPainter and
		// SpriteAnimation entries.
		for (final Object timer : painterTimers.values()) {
			((AnimationFrame) timer).dispose();
		}
		painterTimers.clear();

		for (final Object task : painterTasks.values()) {
			removeRedrawListener((RenderContextHandler) task);
		}
		painterTasks.clear();
	}

	@Override
	public Object clone() {
		// Always produces a plain Control, whatever the runtime class of this one. The copy has no
		// listeners beyond the constructor's defaults, and no children, parent, tag, shapes or
		// digital text object.
		final Control control = new Control();
		control.copyFrom(this);

		return control;
	}

	public void copyFrom(Control control) {
		// Copies values field by field into this control's own rectangles, so the two controls
		// never share Rectangle instances. Neither control may have been released. No refresh or
		// events fire. text is copied but lineTexts and plainText are not, so colored runs do not
		// carry over.
		left = control.left;
		top = control.top;
		width = control.width;
		height = control.height;
		marginBottom = control.marginBottom;
		marginRight = control.marginRight;
		anchor = control.anchor;
		scaleX = control.scaleX;
		scaleY = control.scaleY;
		initLeft = control.initLeft;
		initTop = control.initTop;
		initWidth = control.initWidth;
		initHeight = control.initHeight;

		localBounds.x = control.localBounds.x;
		localBounds.y = control.localBounds.y;
		localBounds.width = control.localBounds.width;
		localBounds.height = control.localBounds.height;

		clientRect.x = control.clientRect.x;
		clientRect.y = control.clientRect.y;
		clientRect.width = control.clientRect.width;
		clientRect.height = control.clientRect.height;

		savedClientRect.x = control.savedClientRect.x;
		savedClientRect.y = control.savedClientRect.y;
		savedClientRect.width = control.savedClientRect.width;
		savedClientRect.height = control.savedClientRect.height;

		visible = control.visible;
		enabled = control.enabled;
		stretch = control.stretch;
		loopRefresh = control.loopRefresh;
		inputBlocked = control.inputBlocked;
		touchMode = control.touchMode;
		actionCode = control.actionCode;
		clickValue = control.clickValue;
		fontSize = control.fontSize;
		backColor = control.backColor;
		borderColor = control.borderColor;
		foreColor = control.foreColor;
		foreBorderColor = control.foreBorderColor;
		text = control.text;
		textAlign = control.textAlign;
		digital = control.digital;
	}

	public final float getScaleX() {
		return scaleX;
	}

	public final float getScaleY() {
		return scaleY;
	}

	public int getAnchor() {
		return anchor;
	}

	public int getBackColor() {
		return backColor;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public Rectangle getClientRectangle() {
		// Returns the live rectangle, so changes made through it affect where the text is drawn
		// and what applyScale later scales.
		return clientRect;
	}

	public Control getControl(int index) {
		return (Control) controls.get(index);
	}

	public List getControls() {
		// Returns the live list, which is null for non-containers and after release.
		return controls;
	}

	public byte getFontSize() {
		return fontSize;
	}

	public int getForeBorderColor() {
		return foreBorderColor;
	}

	public int getForeColor() {
		return foreColor;
	}

	public int getHeight() {
		return height;
	}

	public short getLayer() {
		return layer;
	}

	public int getLeft() {
		return left;
	}

	public int getLeftToForm() {
		// Adds the offsets of every ancestor except the top-most one, the one with no parent.
		// Example: root at left 5, panel at left 10 and this control at left 3 give 13 here and 18
		// from getLeftToScreen.
		int x = left;
		for (Control control = parent; control != null && control.parent != null; control = control.parent) {
			x += control.left;
		}
		return x;
	}

	public int getLeftToScreen() {
		int x = left;
		for (Control control = parent; control != null; control = control.parent) {
			x += control.left;
		}
		return x;
	}

	public Point getLocation() {
		// The same Point instance is reused and updated, so a caller that keeps it sees later
		// positions.
		if (location == null) {
			location = new Point(left, top);
		} else {
			location.setX(left);
			location.setY(top);
		}
		return location;
	}

	public Control getParent() {
		return parent;
	}

	public Control getParentForm() {
		return parentForm;
	}

	public Object getTag() {
		return tag;
	}

	public String getText() {
		return text;
	}

	public short getTextAlign() {
		return textAlign;
	}

	public int getTop() {
		return top;
	}

	public int getTopToForm() {
		int y = top;
		for (Control control = parent; control != null && control.parent != null; control = control.parent) {
			y += control.top;
		}
		return y;
	}

	public int getTopToScreen() {
		int y = top;
		for (Control control = parent; control != null; control = control.parent) {
			y += control.top;
		}
		return y;
	}

	public int getWidth() {
		return width;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isContainer() {
		// Returning false makes the constructor skip the child list and makes addControl and
		// insertControl place children into this control's parent.
		return true;
	}

	public boolean isCreated() {
		return created;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isLoopRefresh() {
		return loopRefresh;
	}

	public boolean isVisible() {
		return visible;
	}

	private void addShape(int type, int a, int b, int c, int d, int e, int f) {

		// The first shape creates the list and registers the ShapePainter as a paint listener.
		if (shapes == null) {
			shapes = new ArrayList();
			addRedrawListener(redrawTask);
		}

		// The shared ShapeBuilder is filled as a probe for the equality test. A copy is stored
		// only when no equal shape is already present, so duplicates are ignored.
		ShapeBuilder.SHARED.set(type, a, b, c, d, e, f);

		if (!shapes.contains(ShapeBuilder.SHARED)) {
			shapes.add(ShapeBuilder.SHARED.copy());
		}
	}

	protected void onUpdate() {
	}

	public void refresh() {
		dirty = true;
	}

	private void refreshParent() {
		if (parent != null) {
			parent.refresh();
		}
	}

	private Rectangle getLocalBounds() {
		// Fills the one shared rectangle with the bounds in parent coordinates. Every call
		// overwrites it, as do dispatchTouchRoot and paint.
		localBounds.x = left;
		localBounds.y = top;
		localBounds.width = width;
		localBounds.height = height;

		return localBounds;
	}

	private void relayoutChildren() {
		// Runs after this control's width or height changes. Depending on its anchor, each child
		// keeps its right or bottom margin by either resizing or moving. Example: a new width of
		// 300 and a child with marginRight 20 and width 50 under anchor 4352 give that child a
		// left of 230. The child's setter then recomputes the same margin, so it is preserved.
		if (controls != null) {
			final Iterator it = controls.iterator();

			while (it.hasNext()) {
				final Control control = (Control) it.next();

				switch (control.anchor) {

				case 4112:
					control.setWidth(width - control.marginRight - control.left);
					break;
				case 4352:
					control.setLeft(width - control.marginRight - control.width);
					break;
				case 65537:
					control.setHeight(height - control.marginBottom
							- control.top);
					break;
				case 65552:
					control.setWidth(width - control.marginRight - control.left);
					control.setHeight(height - control.marginBottom
							- control.top);
					break;
				case 65792:
					control.setLeft(width - control.marginRight - control.width);
					control.setHeight(height - control.marginBottom
							- control.top);
					break;
				case 1048577:
					control.setTop(height - control.marginBottom
							- control.height);
					break;
				case 1048592:
					control.setWidth(width - control.marginRight - control.left);
					control.setTop(height - control.marginBottom
							- control.height);
					break;
				case 1048832:
					control.setLeft(width - control.marginRight - control.width);
					control.setTop(height - control.marginBottom
							- control.height);
					break;
				default:
					break;
				}
			}
		}
	}

	public void removeControl(Control control) {
		// The child's parent and the siblings' layer values are left unchanged. The event fires
		// even when the control was not in the list.
		controls.remove(control);

		childEvent.setControl(control);

		dispatch(childRemovedKey, childEvent);
	}

	public void removeFilledRectangle(int left, int top, int width,
			int height, long color) {
		removeShape(2, left, top, width, height,
				0, (int) color);
	}

	public void removeLine(int startX, int startY, int endX, int endY,
			int width, long color) {
		removeShape(0, startX, startY, endX, endY, width,
				(int) color);
	}

	public void removeUIAction(UIAction action) {
		final RenderContextHandler task = (RenderContextHandler) actionTasks
				.get(action);

		if (task != null) {
			actionTasks.remove(action);

			removeRedrawListener(task);
		}

		final AnimationFrame timer = (AnimationFrame) actionTimers
				.get(action);

		if (timer != null) {
			timer.dispose();

			actionTimers.remove(action);
		}
	}

	public void removeUIPainter(UIPainter painter) {
		final RenderContextHandler task = (RenderContextHandler) painterTasks
				.get(painter);

		if (task != null) {
			painterTasks.remove(painter);

			removeRedrawListener(task);
		}

		final AnimationFrame timer = (AnimationFrame) painterTimers
				.get(painter);

		if (timer != null) {
			timer.dispose();

			painterTimers.remove(painter);
		}
	}

	private void removeShape(int type, int a, int b, int c, int d, int e, int f) {

		if (shapes != null) {
			ShapeBuilder.SHARED.set(type, a, b, c, d, e, f);

			shapes.remove(ShapeBuilder.SHARED);
		}
	}

	public final void removeAllControls() {

		Control control;

		// Iterates from the end so that each removal does not shift the indices still to be
		// visited.
		for (int i = controls.size() - 1; i >= 0; i--) {
			control = (Control) controls.get(i);

			removeControl(control);
		}
	}

	public void removeBasePaintEvent() {
		removeRedrawListener(basePaintTask);
	}

	public final void saveClientRect() {
		// Records the unscaled client area that applyScale restores before every scale.
		savedClientRect.x = clientRect.x;
		savedClientRect.y = clientRect.y;
		savedClientRect.width = clientRect.width;
		savedClientRect.height = clientRect.height;
	}

	public final void resetInitialPosition() {
		// -1 marks the baseline as not captured, so the next setLeft and setTop record new initial
		// values. The initial width and height are kept.
		initLeft = -1;
		initTop = -1;
	}

	public final void stopFrames() {
		if (frameAnimation != null) {
			removeRedrawListener(frameAnimation);
			frameAnimation = null;
		}

		// Drops every actionKey listener, including completions of playFrames and any other
		// listener that fireAction would reach.
		getEvents().removeAll(Control.actionKey);
	}

	public final void setInputBlocked(boolean blocked) {
		inputBlocked = blocked;
	}

	public void setLayer(short layer) {
		this.layer = layer;
	}

	public void setLoopRefresh(boolean refresh) {
		loopRefresh = refresh;
	}

	public void setParent(Control parent) {
		// Margins are computed against the new parent's current size. Setting null keeps the old
		// margins, and the event fires only when the parent actually changes.
		if (parent != this.parent) {
			this.parent = parent;

			if (this.parent != null) {
				marginRight = this.parent.width - left - width;
				marginBottom = this.parent.height - top - height;
			}

			dispatch(Control.parentKey, Event.NONE);
		}
	}

	public final void setParentForm(Control form) {

		// Descendants are updated before this control. Passing the control itself as form returns
		// at once, so that control and its whole subtree keep their previous parentForm.
		if (this != form) {

			List controls = getControls();

			if (controls != null) {
				Iterator it = controls.iterator();

				while (it.hasNext()) {
					final Control control = (Control) it.next();

					control.setParentForm(form);
				}
			}
			parentForm = form;
		}
	}

	public final void setStretch(boolean autoStretch) {
		stretch = autoStretch;
	}

	public final void setTouchMode(byte touchMode) {
		this.touchMode = touchMode;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public void setBackColor(int backColor) {
		// An unchanged color does nothing. A change marks the control dirty and notifies
		// backColorKey listeners.
		if (backColor != this.backColor) {
			this.backColor = backColor;

			refresh();

			dispatch(Control.backColorKey, Event.NONE);
		}
	}

	public void setBorderColor(int borderColor) {
		// Always refreshes and fires no event, even when the color is unchanged.
		this.borderColor = borderColor;

		refresh();
	}

	public void setDigitalText(int digit, short style) {

		if (digitalText == null) {
			digitalText = new DigitalText();
		}

		this.text = String.valueOf(digit);

		this.digital = true;

		final DigitFontStyle group = (DigitFontStyle) SystemUtils
				.getInstance().getGameDataAddin().getFontStyles()[style];

		digitalText.reset();
		digitalText.clear();
		digitalText.setText(digit, group.getFont());

		refresh();

		fireTextChange(Event.NONE);

	}

	public void setEnabled(boolean enabled) {

		if (enabled != this.enabled) {

			this.enabled = enabled;

			refresh();

			dispatch(Control.enabledKey, Event.NONE);
		}
	}

	public void setFontSize(byte size) {
		this.fontSize = size;
	}

	public void setForeBorderColor(long foreBorderColor) {

		// The long argument is compared with the int field after widening, which sign-extends.
		// Example: 0xFF000000L is 4278190080, while the stored int widens to -16777216, so passing
		// that value again still counts as a change.
		if (foreBorderColor != this.foreBorderColor) {

			this.foreBorderColor = (int) foreBorderColor;

			refresh();

			fireForeColorChange(Event.NONE);
		}
	}

	public void setForeColor(long foreColor) {
		// Uses the same long-to-int comparison as setForeBorderColor. Both setters notify through
		// foreColorKey.
		if (foreColor != this.foreColor) {
			this.foreColor = (int) foreColor;

			refresh();

			fireForeColorChange(Event.NONE);
		}

	}

	public void setHeight(int height) {

		// The first call captures the baseline, even when it does not change the height.
		if (initHeight == -1) {
			initHeight = height;
		}

		// A change updates the bottom margin, reflows the anchored children, marks the parent
		// dirty and fires sizeKey, the same key setWidth uses.
		if (height != this.height) {

			this.height = height;

			if (parent != null) {
				marginBottom = parent.height - top - this.height;
			}

			relayoutChildren();

			refreshParent();

			fireSizeChange(Event.NONE);
		}
	}

	public void setLeft(int left) {

		// The first call captures the initial left used by applyScale.
		if (initLeft == -1) {
			initLeft = left;
		}

		// A change updates the right margin, marks the parent dirty and fires the visual and
		// position events.
		if (this.left != left) {

			this.left = left;

			if (parent != null) {
				marginRight = parent.width - this.left - width;
			}

			refreshParent();

			fireVisualChange(Event.NONE);
		}
	}

	public void setScale(int scaleX, int scaleY) {

		// Sizes come from the initial width and height, but left, top and clientRect are scaled
		// from their current values. Example: repeated setScale(200,200) under anchor 4097 turns
		// left 10 into 20 and then 40.
		this.scaleX = scaleX / 100f;
		this.scaleY = scaleY / 100f;

		applyAnchor((int) (initWidth * this.scaleX),
				(int) (initHeight * this.scaleY));

		if (controls != null) {
			for (final Object control : controls) {
				((Control) control).setScale(scaleX, scaleY);
			}
		}
	}

	public void setTag(Object obj) {
		tag = obj;
	}

	public void setText(String text) {
		digital = false;

		if (text != null) {
			// Counts the "<color=" tags. indexOf treats the starting index of -1 as 0.
			int pos = -1;
			int tagCount = 0;
			while (true) {
				pos = text.indexOf("<color=", pos);

				if (pos < 0) {
					break;
				}

				// Steps past the match so the next indexOf finds the following tag.
				pos++;
				// tagCount decides the size of the lineTexts and lineColors arrays.
				tagCount++;
			}

			// Any previous colored runs are discarded before the new text is parsed.
			if (lineTexts != null) {
				for (int i = 0; i < lineTexts.length; i++) {
					lineTexts[i] = null;
				}

				lineTexts = null;
				lineColors = null;
			}

			if (tagCount > 0) {
				// Colored text stores real newlines as a backslash followed by n, which the align
				// 2048 drawing loop splits on. Plain text does the reverse. Either conversion is
				// skipped when the text equals the current text.
				if (!text.equals(this.text) && text.contains("\n")) {
					text = text.replace("\n", "\\n");
				}

				final StringBuffer buffer = new StringBuffer();

				lineTexts = new String[tagCount];
				lineColors = new int[tagCount];

				// Each color is parsed as a hexadecimal long and then cast to int. A value that is
				// not hexadecimal throws NumberFormatException. Example: "ffff0000" becomes
				// 0xFFFF0000.
				final Pattern p = Pattern.compile("<color=([^>]*)");

				final Matcher m = p.matcher(text);

				int colorIndex = 0;
				while (m.find()) {
					lineColors[colorIndex] = (int) Long.parseLong(m.group(1), 16);
					colorIndex++;
				}

				// Runs are the text between each tag's '>' and the next "</color>", matched
				// lazily. Example: "<color=ff0000>Hi</color><color=00ff00>yo</color>" gives runs
				// "Hi" and "yo", colors 0xff0000 and 0x00ff00, and plainText "Hiyo". An opening
				// tag with no closing tag leaves its slot null.
				final Pattern mp = Pattern.compile("<color=.*?>(.*?)</color>");

				final Matcher matcher = mp.matcher(text);
				int count = 0;
				while (matcher.find()) {
					lineTexts[count] = matcher.group(1);
					buffer.append(lineTexts[count]);
					count++;
				}

				plainText = buffer.toString();

				buffer.delete(0, buffer.length());
			} else {
				if (!text.equals(this.text) && text.contains("\\n")) {
					text = text.replace("\\n", "\n");
				}

				this.plainText = text;
			}
		}

		// A null text is stored as is, and drawText then draws nothing. The previous colored runs
		// are kept in that case.
		this.text = text;

		refresh();

		fireTextChange(Event.NONE);
	}

	public void setText(String text, short style) {

		if (digitalText == null) {
			digitalText = new DigitalText();
		}

		this.text = text;

		this.digital = true;

		final DigitFontStyle group = (DigitFontStyle) SystemUtils
				.getInstance().getGameDataAddin().getFontStyles()[style];

		digitalText.reset();
		digitalText.clear();
		digitalText.setText(text, group.getFont());

		refresh();

		fireTextChange(Event.NONE);
	}

	public void setTextAlign(short align) {
		textAlign = align;
	}

	public void setTop(int top) {

		if (initTop == -1) {
			initTop = top;
		}

		if (this.top != top) {

			this.top = top;

			if (parent != null) {
				marginBottom = parent.height - this.top - height;
			}

			refreshParent();

			fireVisualChange(Event.NONE);
		}
	}

	public void setUIActionLoopCount(UIAction action, int count) {
		// Does nothing when the action has no timer, for example before addUIAction or after its
		// removal.
		final AnimationFrame timer = (AnimationFrame) actionTimers
				.get(action);

		if (timer != null) {
			timer.setLoopCount(count);
		}
	}

	public void setUIPainterAction(UIPainter painter,
			short index) {
		final AnimationFrame timer = (AnimationFrame) painterTimers
				.get(painter);

		if (timer != null) {
			timer.reset();

			timer.setAction(index);
		}
	}

	public void setUIPainterLoopCount(UIPainter painter, int count) {
		final AnimationFrame timer = (AnimationFrame) painterTimers
				.get(painter);

		if (timer != null) {
			timer.setLoopCount(count);
		}
	}

	public void setVisible(boolean visible) {
		// An unchanged value does nothing. A change marks the control dirty and notifies
		// visibleKey listeners. Hidden controls are skipped by both paint and dispatchTouch.
		if (visible != this.visible) {

			this.visible = visible;

			refresh();

			dispatch(Control.visibleKey, Event.NONE);
		}
	}

	public void setWidth(int width) {

		// Mirrors setHeight on the horizontal axis, updating the right margin and reflowing
		// anchored children.
		if (initWidth == -1) {
			initWidth = width;
		}

		if (width != this.width) {

			this.width = width;

			if (parent != null) {
				marginRight = parent.width - left - this.width;
			}

			relayoutChildren();

			refreshParent();

			fireSizeChange(Event.NONE);
		}
	}

	/**
	 * The concatenation of all colored runs. drawText uses its measured width when it draws runs
	 * side by side.
	 */
	private String plainText;
	/**
	 * Parallel to lineColors, with one entry per "<color=" tag. This field is null when the text
	 * has no tags.
	 */
	private String[] lineTexts;
	private int[] lineColors;
	DigitalText digitalText;
	private boolean stretch;
	private boolean loopRefresh;
	private boolean checked;
	private Control parent;
	private Control parentForm;
	/**
	 * Current step of moveTo or playFrames. Each of them resets it when it starts.
	 */
	int frameIndex;
	RenderContextHandler frameAnimation;
	/**
	 * Per-frame positions computed by moveTo, cleared by clearPath.
	 */
	Point[] path;
	private RenderContextHandler moveAnimation;
	private int lastTouchX;
	/**
	 * Maps each loop listener to its RepeatState.
	 */
	HashMap loopStates;
	/**
	 * Queue of scale animations. paint advances only the head entry, and the list is null when the
	 * queue is empty.
	 */
	List pendingScales;
	Object tag;
	List shapes;
	private int lastTouchY;
	/**
	 * Distances from this control's right and bottom edges to the parent's. The setters keep them
	 * current, and relayoutChildren and applyAnchor rely on them.
	 */
	private int marginBottom;
	private int marginRight;
	private int anchor;
	Point location;
	/**
	 * The child's index at the time it was added.
	 */
	private short layer;
	private short textAlign;
	/**
	 * 0 requires the release to fall inside the control and 1 accepts any release position, as
	 * handled in dispatchTouchRoot.
	 */
	private byte touchMode;
	/**
	 * Reused for every touch event and given local coordinates.
	 */
	PointerState pointer = new PointerState();
	RenderContext paintContext = new RenderContext();
	/**
	 * Reused for every child add and remove, so a listener that keeps it sees it change on the
	 * next event.
	 */
	ControlEvent childEvent = new ControlEvent();
	/**
	 * -1 means the baseline has not been captured yet. The first setter call records it.
	 */
	private int initLeft = -1;
	private int initTop = -1;
	private int initWidth = -1;
	private int initHeight = -1;
	private int actionCode = -1;
	private int clickValue = -1;
	/**
	 * Registered as a paint listener only when the first shape is added.
	 */
	private RenderContextHandler redrawTask = new ShapePainter(this);
	String text = "";
	/**
	 * Scale factors, where 1.0 corresponds to a scale argument of 100.
	 */
	float scaleX = 1.0F;
	float scaleY = 1.0F;
	private int backColor = Color.WHITE;
	private int borderColor = Color.BLACK;
	private int foreColor = Color.BLACK;
	private int foreBorderColor = 0;
	private byte fontSize = 12;
	private boolean enabled = true;
	/**
	 * Cleared by release. dispatchTouchOffset ignores controls where it is false.
	 */
	boolean created = true;
	private boolean visible = true;
	/**
	 * Set by refresh, passed down to children in paint and cleared after painting unless
	 * loopRefresh is set.
	 */
	private boolean dirty = true;
	/**
	 * Lets touch types other than 0 be claimed in dispatchTouch.
	 */
	private boolean inputBlocked = false;
	private boolean digital = false;

	/**
	 * Scratch rectangle rewritten by getLocalBounds, paint and dispatchTouchRoot. Its value is
	 * valid only right after one of them writes it.
	 */
	Rectangle localBounds = new Rectangle();
	/**
	 * Area, in local coordinates, where drawText places the text.
	 */
	Rectangle clientRect = new Rectangle();
	Rectangle savedClientRect = new Rectangle();

	/**
	 * Child controls in paint order. The list is null for non-containers and after release.
	 */
	List controls;

	/**
	 * Keyed by painter or action object. Each timer and handler pair is added and removed
	 * together.
	 */
	HashMap painterTimers;
	HashMap painterTasks;
	HashMap actionTimers;
	HashMap actionTasks;

	private EventListener releaseTask;
	private RenderContextHandler basePaintTask;
	/**
	 * Position and size in the parent's coordinates.
	 */
	private int left;
	private int top;
	private int width;
	private int height;
}
