package kr.dranonor.ledgrapic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class MainActivity extends Activity {
	public int SW, SH;

	public static Graphic graphic;
	String actionevent = "";
	String basic = "";
	String basic_patten = "";

	Bitmap dotbit;
	Bitmap dotbitSHW;
	Paint sp;
	public static Paint p;
	public Handler handler;
	public static String text = "스마트소프트웨어과";
	public static int colorRed, colorGreen, colorBlue;
	int textspeed = 15;// 스와이프 한 번에 바뀌는 속도의 크기
	int textsize = 50;// text키우고 줄이기를 하는 변수
	public static int setstart = 0;// 세팅뷰 존재여부를 가리키는 변수
	int x = 0;
	int text_heihgt = 300;
	int speed = 40;
	int down_y;
	int down_move = 0;
	int down_backup = 0;

	int preX = 0;// 전 좌표 저장변수
	int preY = 0;
	int nowX = 0;// 현재 좌표 저장변수
	int nowY = 0;
	int ResultMove = 10;// 얼마만큼 움직였을때 조작으로 인식할것인지에 대한변수
	public static int dot_patten = R.drawable.dot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences pref = getSharedPreferences("saveid", MODE_PRIVATE);
		basic = pref.getString("save", "스마트소프트웨어과/255/255/255");

		SharedPreferences pref1 = getSharedPreferences("save_dot", MODE_PRIVATE);
		basic_patten = pref1.getString("patten", "box");

		// Any other stored value leaves dot_patten unchanged.
		switch (basic_patten) {
		case "box":
			dot_patten = R.drawable.dot;
			break;

		case "star":
			dot_patten = R.drawable.dot_star;
			break;

		case "heart":
			dot_patten = R.drawable.dot_heart;
			break;
		}

		// The saved string has the form text/red/green/blue, which SetActivity's OK button writes.
		// Only the last three slashes separate fields, so a slash in the text stays in the text.
		String[] field = basic.split("/(?=[^/]*(/[^/]*){0,2}$)");
		text = field[0];
		colorRed = Integer.valueOf(field[1]);
		colorGreen = Integer.valueOf(field[2]);
		colorBlue = Integer.valueOf(field[3]);

		// 그래픽클래스의 인스턴스를 생성합니다.
		graphic = new Graphic(this);
		// 만들어진 그래픽 클래스를 창에 띄웁니다.
		setContentView(graphic);
	}

	@Override
	protected void onRestart() {
		// dot_patten may have been changed by SetActivity while this activity was stopped, so the
		// overlay bitmap is decoded again before drawing resumes.
		dotbit = BitmapFactory.decodeResource(this.getApplicationContext()
				.getResources(), dot_patten);
		// The sign shows again only once the settings screen is gone, however it was left.
		setstart = 0;
		super.onRestart();
	}

	// 화면을 클릭하면 발생하는 이벤트 setTouchEvent
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ----------------------------Touch 기본 코드-------------------------;
		int action = event.getAction();
		String result = touchMode(action, (int) event.getX(),
				(int) event.getY());
		// ----------------------------------------------------------------------------------------;

		if (result.equals("left")) {
			// Because the handler does x -= speed, a positive speed scrolls the text left. Each
			// swipe step changes speed by 15.
			speed += textspeed;
		} else if (result.equals("right")) {
			speed -= textspeed;
		} else if (result.equals("up")) {
			text_heihgt += textsize;
		} else if (result.equals("down")) {
			text_heihgt -= textsize;
		}

		// This keeps speed within -60..60 and text_heihgt within 10..400 after each swipe.
		if (speed > 60)
			speed = 60;
		if (speed < -60)
			speed = -60;
		if (text_heihgt > 400)
			text_heihgt = 400;
		if (text_heihgt < 10)
			text_heihgt = 10;

		// A touch in the top-left 100x100 corner opens the settings screen. setstart stays 1 until
		// SetActivity's OK or cancel or this activity's restart sets it back to 0, so repeated taps
		// do not stack screens.
		if (event.getX() < 100 && event.getY() < 100 && setstart == 0) {
			Intent i = new Intent(getBaseContext(), SetActivity.class);
			startActivity(i);
			setstart = 1;
		}
		return false;
	}

	// --------------------------------Touch 기본 코드
	// Class--------------------------------;
	public String touchMode(int action, int x, int y) {
		// (0,0) means there is no anchor point, so lifting the finger clears it.
		if (action == MotionEvent.ACTION_UP) {
			preX = 0;
			preY = 0;
		} else if (action == MotionEvent.ACTION_MOVE) {
			// The first move after a reset only records the anchor. Later moves are measured from
			// this same point, so a held swipe keeps reporting its direction on every event.
			if (preX == 0 && preY == 0) {
				preX = x;
				preY = y;
				return "none";
			} else {
				nowX = x;
				nowY = y;
				int resultX = nowX - preX;
				int resultY = nowY - preY;

				// The larger axis decides the direction. A delta within ±ResultMove (10 px) gives
				// "none". For example, with the anchor at x=200 and a move to x=215, resultX is 15
				// and the result is "right".
				if (Math.abs(resultX) > Math.abs(resultY)) {
					if (resultX > ResultMove) {

						return "right";
					}

					else if (resultX < -ResultMove) {

						return "left";
					}
				} else {
					if (resultY > ResultMove) {

						return "down";
					} else if (resultY < -ResultMove) {

						return "up";
					}
				}
			}
		}

		return "none";
	}

	// -------------------------------------------------------------------------------------------------------------------------;

	public class Graphic extends View {
		boolean touch = false;

		@SuppressWarnings("deprecation")
		public Graphic(Context context) {
			super(context);
			// 스마트폰의 넓이와 높이를 구합니다.

			SW = context.getResources().getDisplayMetrics().widthPixels;
			SH = context.getResources().getDisplayMetrics().heightPixels;

			dotbit = BitmapFactory.decodeResource(context.getResources(),
					dot_patten);

			x = SW; // 맨처음 한번만 텍스트의 시작위치를 오른쪽끝쪽으로 초기화 시키고
			// This is Graphic's own handler field. It is already assigned because field
			// initializers run after super() and before this constructor body.
			handler.sendEmptyMessageDelayed(0, 5);
			down_y = SH / 2; // 가운데로 초기화 함

		}

		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 화면 밖으로 나가면 반대쪽 끝으로 이동시키고 재생성한다. 1.7은 그냥 상수임
				x -= speed;
				// The text width is estimated as length × height × 1.7. For 9 characters at height
				// 300 the bound is -4590. Past that bound the text restarts at the right edge, and
				// scrolling right past SW+10 wraps it to that left bound.
				if (x < text.length() * -1 * text_heihgt * 1.7)
					x = SW;
				if (x > SW + 10)
					x = (int) (text.length() * -1 * text_heihgt * 1.7);
				invalidate();
				// The handler re-posts itself, so the animation loop keeps ticking about every 4
				// ms.
				handler.sendEmptyMessageDelayed(0, 4);
			}
		};

		@Override
		protected void onDetachedFromWindow() {
			// The window goes when the activity is destroyed, so the loop stops with it.
			handler.removeMessages(0);
			super.onDetachedFromWindow();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			p = new Paint();
			p.setColor(Color.rgb(colorRed, colorGreen, colorBlue));
			// The font size is twice text_heihgt, and the baseline is offset by half the height so
			// the text sits near the vertical center.
			p.setTextSize(text_heihgt*2);
			canvas.drawText(text, x, SH / 2 + text_heihgt / 2, p);

			// dot image 백그라운드 생성시작
			dotbitSHW = Bitmap.createScaledBitmap(dotbit, SW, SH, true); // 이미지를 리사이징
			canvas.drawBitmap(dotbitSHW, 0, 0, null);

			// dot image 백그라운드 생성종료

			// 설정 버튼 Text 생성하기 시작
			sp = new Paint();
			sp.setColor(Color.WHITE);
			sp.setTextSize(50);
			canvas.drawText("ⓢ", 0, 50, sp);
			// 설정 버튼 Text 생성하기 종료

			super.onDraw(canvas);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
