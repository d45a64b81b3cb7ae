/*
 * Draws an animated pulse: a filled core circle with an optional centred bitmap, surrounded by
 * stroked rings that grow outward and fade. Two parallel lists hold each ring's alpha and extra
 * radius; each onDraw paints the rings, advances them, adds a ring once the newest has grown far
 * enough, drops the oldest, and calls invalidate again while diffusing is on. start and stop
 * toggle that loop, and the invalidate override pauses it whenever the window lacks focus.
 */
package sunmi.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class DiffuseView extends View {

	//扩散圆的颜色
	private int mColor = getResources().getColor(R.color.common_orange);
	//内层实心圆的颜色
	private int mCoreColor = getResources().getColor(R.color.common_orange);
	//内层实心圆的半径
	private float mCoreRadius = 150;
	//新扩散圆出现的间隔系数，最新扩散圆宽度达到 mMaxWidth / mDiffuseWidth 时添加新的扩散圆
	private int mDiffuseWidth = 3;
	//扩散圆的最大扩散宽度
	private Integer mMaxWidth = 255;
	//扩散圆的初始透明度
	private Integer addWidth = 355;
	//扩散的速度，值越大，扩散越快
	private int mDiffuseSpeed = 5;
	//是否已经开始扩散
	private boolean mIsDiffuse = false;
	//透明度的集合
	private List<Integer> mAlphas = new ArrayList<>();
	//圆圈宽度的集合
	private List<Integer> mWidths = new ArrayList<>();
	//画笔
	private Paint mPaint;
	//源图片
	private Bitmap mBitmap;

	public DiffuseView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		init();
		// 使用传入的属性来设置自定义属性
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DiffuseView, defStyleAttr,0);
		mColor = array.getColor(R.styleable.DiffuseView_diffuse_color, mColor);
		mCoreColor = array.getColor(R.styleable.DiffuseView_diffuse_coreColor, mCoreColor);
		mCoreRadius = array.getFloat(R.styleable.DiffuseView_diffuse_coreRadius, mCoreRadius);
		mDiffuseWidth = array.getInt(R.styleable.DiffuseView_diffuse_width, mDiffuseWidth);
		mMaxWidth = array.getInt(R.styleable.DiffuseView_diffuse_maxWidth, mMaxWidth);
		mDiffuseSpeed = array.getInt(R.styleable.DiffuseView_diffuse_speed, mDiffuseSpeed);
		int res = array.getResourceId(R.styleable.DiffuseView_diffuse_coreImage, -1);
		if(res != -1){
			mBitmap = BitmapFactory.decodeResource(getResources(), res);
		}
		array.recycle();
	}

	public DiffuseView(Context context) {
		this(context, null);
	}

	public DiffuseView(Context context, AttributeSet attrs) {
		this(context,attrs,-1);
	}

	/**
	 * 初始化画笔
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// The lists start with one ring at width 0, so onDraw can read the last entry on its first
		// frame.
		mAlphas.add(addWidth);
		mWidths.add(0);
	}

	/**
	 * 仅在窗口有焦点时刷新，保证在未显示该界面时不会扩散
	 */
	@Override
	public void invalidate(){
		// Since onDraw drives the animation by calling invalidate, losing window focus halts the
		// loop; onWindowFocusChanged resumes drawing when focus returns.
		if(hasWindowFocus())
			super.invalidate();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) invalidate();
	}

	/**
	 * 绘画
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onDraw(Canvas canvas) {
		//设置画笔为空心
		mPaint.setStyle(Paint.Style.STROKE);
		// 设置画笔宽度
		mPaint.setStrokeWidth(10);
		mPaint.setColor(mColor);
		//绘制扩散圆圈，可随着透明度与宽度的增加而扩散开来
		for (int i = 0; i < mAlphas.size(); i++) {
			Integer alpha = mAlphas.get(i);
			mPaint.setAlpha(alpha);
			Integer width = mWidths.get(i);
			// Integer division puts the centre on a whole pixel; each ring's radius is the core
			// radius plus its current width.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCoreRadius + width, mPaint);
			// A ring stops changing once its width reaches mMaxWidth or its alpha reaches 0; with
			// speed 5 from width 0 and max 255 that takes 51 frames, after which it keeps its size
			// until removed.
			if (alpha > 0 && width < mMaxWidth) {
				// Alpha drops by the speed but is floored at 1, so the subtraction never goes to
				// zero or below.
				mAlphas.set(i, alpha - mDiffuseSpeed > 0 ? alpha - mDiffuseSpeed : 1);
				mWidths.set(i, width + mDiffuseSpeed);
			}
		}
		//当最新的扩散圆宽度达到阈值时，再添加一个扩散圆
		if (mWidths.get(mWidths.size() - 1) >= mMaxWidth / mDiffuseWidth) {
			mAlphas.add(addWidth);
			mWidths.add(0);
		}
		// Once the list reaches 10 the oldest entry is dropped, so at most 9 rings remain after
		// each frame.
		if (mWidths.size() >= 10){
			mWidths.remove(0);
			mAlphas.remove(0);
		}
		//绘制内部实心圆
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(addWidth);
		mPaint.setColor(mCoreColor);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCoreRadius, mPaint);
		if(mBitmap != null)
			canvas.drawBitmap(mBitmap, getWidth() / 2 - mBitmap.getWidth() / 2, getHeight() / 2 - mBitmap.getHeight() / 2, mPaint);
		//开始扩散时，启动刷新界面
		if (mIsDiffuse) {
			// Each draw schedules the next one while diffusing, forming the animation loop.
			invalidate();
		}
	}

	/**
	 * 开始扩散
	 */
	public void start() {
		mIsDiffuse = true;
		invalidate();
	}

	/**
	 * 停止扩散
	 */
	public void stop() {
		mIsDiffuse = false;
		//清空width及alpha集合，并重新添加一个初始的
		mWidths.clear();
		mAlphas.clear();
		mAlphas.add(addWidth);
		mWidths.add(0);	//刷新界面
		invalidate();
	}

	/**
	 * 判断是否在扩散
	 * @return true:是,false:否
	 */
	public boolean isDiffuse() {
		return mIsDiffuse;
	}

	/**
	 * 设置扩散圈颜色
	 */
	public void setColor(int color) {
		// Setters do not invalidate, so new values show on the next draw.
		mColor = color;
	}

	/**
	 * 设置内核圆颜色
	 */
	public void setCoreColor(int coreColor) {
		mCoreColor = coreColor;
	}

	/**
	 * 设置内核圆图片
	 */
	public void setCoreImage(int res){
		// Decodes the bitmap on the calling thread.
		mBitmap = BitmapFactory.decodeResource(getResources(), res);;
	}

	/**
	 * 设置内核圆半径
	 */
	public void setCoreRadius(int radius) {
		mCoreRadius = radius;
	}

	/**
	 * 设置新扩散圆出现的间隔系数，最新扩散圆宽度达到 mMaxWidth / width 时添加新的扩散圆
	 */
	public void setDiffuseWidth(int width) {
		mDiffuseWidth = width;
	}

	/**
	 * 设置扩散圆的最大扩散宽度
	 */
	public void setMaxWidth(int maxWidth) {
		mMaxWidth = maxWidth;
	}

	/**
	 * 设置扩散的速度，值越大，扩散越快
	 */
	public void setDiffuseSpeed(int diffuseSpeed) {
		mDiffuseSpeed = diffuseSpeed;
	}
}
