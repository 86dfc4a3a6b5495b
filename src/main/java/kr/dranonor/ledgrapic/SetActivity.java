/*
 * Edits the sign's saved text, color and dot pattern, and pushes those choices into MainActivity's
 * static fields. onCreate reads the two preference files, fills the text box, seek bars and radio
 * buttons, and keeps the color in its own fields. The seek bars recolor the text box as they move,
 * and a radio button sets MainActivity.dot_patten at once. OK writes both preference files and
 * copies text and color into MainActivity, while cancel saves nothing. Either button clears
 * MainActivity.setstart so that the settings screen can be opened again.
 */
package kr.dranonor.ledgrapic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

public class SetActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	SeekBar sb_red;
	SeekBar sb_green;
	SeekBar sb_blue;

	EditText text_set;

	Button bt_cancle;
	Button bt_ok;

	RadioButton rdo_box;
	RadioButton rdo_star;
	RadioButton rdo_heart;

	String basic = "";
	String basic_patten = "";

	/**
	 * Working color, which the seek bars change and only OK saves or copies to MainActivity.
	 */
	int colorRed, colorGreen, colorBlue;
	// The pattern that the sign shows while this screen opens, which cancel puts back.
	int basic_dot_patten = MainActivity.dot_patten;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_anctivity);

		SharedPreferences pref1 = getSharedPreferences("save_dot", MODE_PRIVATE);
		basic_patten = pref1.getString("patten", "box");

		rdo_box = findViewById(R.id.rdo_box);
		rdo_star = findViewById(R.id.rdo_star);
		rdo_heart = findViewById(R.id.rdo_heart);

		// The listeners are set before the saved choice is checked, so restoring it runs
		// onCheckedChanged and sets MainActivity.dot_patten to the pattern it already had.
		rdo_box.setOnCheckedChangeListener(this);
		rdo_star.setOnCheckedChangeListener(this);
		rdo_heart.setOnCheckedChangeListener(this);

		switch (basic_patten) {
		case "box":
			rdo_box.setChecked(true);
			break;

		case "star":
			rdo_star.setChecked(true);
			break;

		case "heart":
			rdo_heart.setChecked(true);
			break;
		}

		SharedPreferences pref = getSharedPreferences("saveid", MODE_PRIVATE);
		// 세이브파일의 값이 없을시 기본값으로 줌
		basic = pref.getString("save", "스마트소프트웨어과/255/255/255");

		sb_red = findViewById(R.id.seekBar_RED);
		sb_green = findViewById(R.id.seekBar_GREEN);
		sb_blue = findViewById(R.id.seekBar_BLUE);

		sb_red.setOnSeekBarChangeListener(this);
		sb_green.setOnSeekBarChangeListener(this);
		sb_blue.setOnSeekBarChangeListener(this);

		text_set = findViewById(R.id.set_text);

		// Only the last three slashes separate fields, so a slash in the text stays in the text.
		String[] field = basic.split("/(?=[^/]*(/[^/]*){0,2}$)");
		// For example, "a/b/9/8/7" gives text "a/b" and red 9, green 8, blue 7.
		text_set.setText(field[0]);
		colorRed = Integer.valueOf(field[1]);
		colorGreen = Integer.valueOf(field[2]);
		colorBlue = Integer.valueOf(field[3]);

		sb_red.setProgress(colorRed);
		sb_green.setProgress(colorGreen);
		sb_blue.setProgress(colorBlue);

		text_set.setTextColor(Color.rgb(colorRed, colorGreen, colorBlue));

		bt_cancle = findViewById(R.id.bt_cancel);
		bt_cancle.setOnClickListener(this);

		bt_ok = findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each bar changes only its own channel, and the other two keep their last value in the
		// combined color.
		switch (seekBar.getId()) {
		case R.id.seekBar_RED:
			colorRed = progress;
			break;
		case R.id.seekBar_GREEN:
			colorGreen = progress;
			break;
		case R.id.seekBar_BLUE:
			colorBlue = progress;
			break;
		}
		text_set.setTextColor(Color.rgb(colorRed, colorGreen, colorBlue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			// Cancel saves nothing and undoes a radio change that has already set
			// MainActivity.dot_patten.
			MainActivity.dot_patten = basic_dot_patten;
			MainActivity.setstart = 0;
			finish();
			break;

		case R.id.bt_ok:
			SharedPreferences pref = getSharedPreferences("saveid", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("save", text_set.getText() + "/"
					+ String.valueOf(colorRed) + "/"
					+ String.valueOf(colorGreen) + "/"
					+ String.valueOf(colorBlue));
			editor.commit();

			// The running sign reads these static fields on each redraw, so it shows the new text
			// and color without reading preferences again.
			MainActivity.text = text_set.getText() + "";
			MainActivity.colorRed = colorRed;
			MainActivity.colorGreen = colorGreen;
			MainActivity.colorBlue = colorBlue;
			MainActivity.setstart = 0;

			SharedPreferences pref1 = getSharedPreferences("save_dot", MODE_PRIVATE);
			SharedPreferences.Editor editor1 = pref1.edit();

			// The last branch writes heart whenever neither box nor star is checked.
			if (rdo_box.isChecked())
				editor1.putString("patten", "box");
			else if (rdo_star.isChecked())
				editor1.putString("patten", "star");
			else
				editor1.putString("patten", "heart");
			editor1.commit();
			
			// p is assigned only in Graphic.onDraw, so these calls expect the sign to have drawn
			// at least once.
			MainActivity.p.reset();
			MainActivity.graphic.invalidate();
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.rdo_box && isChecked)
			MainActivity.dot_patten = R.drawable.dot;
		else if (buttonView.getId() == R.id.rdo_star && isChecked)
			MainActivity.dot_patten = R.drawable.dot_star;
		else if (buttonView.getId() == R.id.rdo_heart && isChecked)
			MainActivity.dot_patten = R.drawable.dot_heart;
		// Redrawing alone keeps the old dot bitmap, which is decoded from dot_patten only when
		// Graphic is built or MainActivity restarts.
		MainActivity.p.reset();
		MainActivity.graphic.invalidate();
	}
}
