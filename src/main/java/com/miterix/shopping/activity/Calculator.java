package com.miterix.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterix.shopping.Const;
import com.miterix.shopping.R;
import com.miterix.shopping.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Stack;

/**
 * Four-function calculator. Finished operands and operators go on inputStack. The four color
 * buttons hold formatted results, and those results and the display survive in PREF_DATA.
 */
public class Calculator extends Activity {
	private Button redBtn, yellowBtn, blueBtn, greenBtn;
	private TextView displayTV;
	private String currentNumber = "";
	/**
	 * Holds number, operator, number, operator, ... with an operator on top. The operand being
	 * typed stays in currentNumber until an operator is pressed.
	 */
	private Stack<String> inputStack = new Stack<String>();
	private int previousInputId;
	/**
	 * Set by clear() so a C press does not overwrite previousInputId. This keeps a pending
	 * operator replaceable.
	 */
	private boolean dontUpdatePreviousInputId;
	private DecimalFormat df, priceDF;
	private Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator);
        
        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // Up to 15 decimals with trailing zeros dropped. For example 0.1 + 0.2 =
        // 0.30000000000000004 shows as "0.3". The symbols are the ones Double.valueOf reads back:
        // a dot in every locale, and 1/0 shows as "Infinity".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setInfinity("Infinity");
        df = new DecimalFormat("#.###############", symbols);
        // 1234.5 shows as "1,234.50".
        priceDF = new DecimalFormat("#,###,###,##0.00");
        
        initViews();
        // Must run before any input. addNumber parses currentNumber, and an empty string would
        // throw. restorePrefs then shows the stored result, but currentNumber stays "0".
        allClear();
        restorePrefs();
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Util.vibrate(vibrator);
				finish();
			}
		});
		
		//Input/Output
		displayTV = (TextView) findViewById(R.id.display);
		
		//Calculator number pad
		Button btn;
		btn = (Button) findViewById(R.id.num0);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num1);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num2);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num3);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num4);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num5);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num6);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num7);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num8);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.num9);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.plus);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.minus);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.multiply);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.divide);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.dot);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.equal);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.ac);
		btn.setOnClickListener(numPadButtonOnClickListener);
		btn = (Button) findViewById(R.id.c);
		btn.setOnClickListener(numPadButtonOnClickListener);
		
		//price memory
		redBtn = (Button) findViewById(R.id.red);
		redBtn.setOnClickListener(colorButtonOnClickListener);
		yellowBtn = (Button) findViewById(R.id.yellow);
		yellowBtn.setOnClickListener(colorButtonOnClickListener);
		blueBtn = (Button) findViewById(R.id.blue);
		blueBtn.setOnClickListener(colorButtonOnClickListener);
		greenBtn = (Button) findViewById(R.id.green);
		greenBtn.setOnClickListener(colorButtonOnClickListener);
		
		//save
		Button cleanSaveBtn = (Button) findViewById(R.id.clear_save);
		cleanSaveBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Util.vibrate(vibrator);
				redBtn.setText(R.string.save_result);
				yellowBtn.setText(R.string.save_result);
				blueBtn.setText(R.string.save_result);
				greenBtn.setText(R.string.save_result);
			}
		});
	}
	
	private View.OnClickListener numPadButtonOnClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			Util.vibrate(vibrator);
			// Reset on every press. Only clear() sets it.
			dontUpdatePreviousInputId = false;
			int id = v.getId();
			if (id == R.id.num0) {
				addNumber("0");
			} else if (id == R.id.num1) {
				addNumber("1");
			} else if (id == R.id.num2) {
				addNumber("2");
			} else if (id == R.id.num3) {
				addNumber("3");
			} else if (id == R.id.num4) {
				addNumber("4");
			} else if (id == R.id.num5) {
				addNumber("5");
			} else if (id == R.id.num6) {
				addNumber("6");
			} else if (id == R.id.num7) {
				addNumber("7");
			} else if (id == R.id.num8) {
				addNumber("8");
			} else if (id == R.id.num9) {
				addNumber("9");
			} else if (id == R.id.dot) {
				addNumber(".");
			} else if (id == R.id.plus) {
				addOperator("+");
			} else if (id == R.id.minus) {
				addOperator("-");
			} else if (id == R.id.multiply) {
				addOperator("*");
			} else if (id == R.id.divide) {
				addOperator("/");
			} else if (id == R.id.equal) {
				addOperator("=");
			} else if (id == R.id.ac) {
				allClear();
			} else if (id == R.id.c) {
				clear();
			}

			if(!dontUpdatePreviousInputId) {
				previousInputId = id;
			}
		}
	};
	
	private View.OnClickListener colorButtonOnClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			Util.vibrate(vibrator);

			//fetch current display price
			Double price = Double.valueOf(displayTV.getText().toString());
			
			//get corresponding button
			TextView btn = (TextView) v;

			//format price and put it to button location
			btn.setText("$" + priceDF.format(price));
		}
	};
			
	private void addNumber(String input){
		// A number typed right after "=" replaces the result instead of extending it.
		if(previousInputId == R.id.equal){
			currentNumber = "0";
		}
		// Caps the typed operand at 19 characters.
		if(currentNumber.length() >= 19){
			//number is too large
		} else if(input.equals(".") && currentNumber.indexOf(".") >= 0){
			//dot, previous number already has dot
		} else if(input.equals("0") && Double.valueOf(currentNumber) == 0 && currentNumber.length() <= 1){
			//0, current number is a single 0
		} else {
			//valid input, do not allow leading 0, unless it's such as 0.xx
			if(Double.valueOf(currentNumber) == 0 && !input.equals(".") && currentNumber.length() <= 1){
				currentNumber = input;
			} else {
				currentNumber += input;				
			}
			
			displayTV.setText(currentNumber);
		}
	}
	
	private void addOperator(String operator) {
		if(operator.equals("=")){
			// "=" with no pending operator leaves everything unchanged.
			if(inputStack.size() >= 2){
				Double result = calculateStack();
				// The result stays in currentNumber so it can be the first operand of the next
				// operator.
				currentNumber = df.format(result);
				displayTV.setText(currentNumber);
				
				previousInputId = 0;
				
				//empty inputStack
				inputStack.clear();
			}
			
		} else if(previousInputId == R.id.plus || previousInputId == R.id.minus 
				|| previousInputId == R.id.multiply || previousInputId == R.id.divide) {
			// consecutive operators: the new one replaces the previous one. The previous operator
			// and its operand are taken back, and the new operator is added as if it came first.
			inputStack.pop();
			currentNumber = inputStack.pop();
			previousInputId = 0;
			addOperator(operator);
			
		} else if(inputStack.size() < 2){
			// First operator: push the typed operand and the operator.
			pushTwoString(currentNumber, operator);
			
		} else {
			//multiply and divide has higher precedence
			if(operator.equals("*") || operator.equals("/")) {
				// Worked example: after 2 + 3 *, the stack is [2, +, 3, *]. Pressing 4 then +
				// makes 3*4=12, then 2+12=14, and pushes "14.0", "+".
				String peek = inputStack.peek();
				if(peek.equals("+") || peek.equals("-")) {
					//peek is plus or minus, so multiply or divide goes first: push without calculating
					pushTwoString(currentNumber, operator);
					
				} else {
					//peek multiply or divide, so fold only the top operand and operator
					String oper = inputStack.pop();
					Double result = calculate(inputStack.pop(), oper, currentNumber);
					displayTV.setText(df.format(result));
					pushTwoString(result.toString(), operator);
				}
				
			} else {
				//if operator is plus or minus, push it and do the calculation
				Double result = calculateStack();
				displayTV.setText(df.format(result));
				pushTwoString(result.toString(), operator);
			}
		}
	}
	
	private void allClear(){
		currentNumber = "0";
		displayTV.setText(currentNumber);
		inputStack.clear();
		previousInputId = 0;
	}
	
	/**
	 * Pops operator and operand pairs from the top and folds them into the right-hand value,
	 * leaving the stack empty. It returns 0 when fewer than two entries are present.
	 */
	private double calculateStack(){
		Double result = 0d;
		String currentString = currentNumber;
		
		while(inputStack.size() >= 2){
			String oper = inputStack.pop();
			String num1 = inputStack.pop();
			
			result = calculate(num1, oper, currentString);
			currentString = result.toString();
		}
		
		return result;
	}
	
	//note that % is not supported
	private double calculate(String input1, String symbol, String input2){
		double num1 = Double.valueOf(input1);
		double num2 = Double.valueOf(input2);
		
		return symbol.equals("+")? num1 + num2:
			   symbol.equals("-")? num1 - num2:
			   symbol.equals("*")? num1 * num2:
			   symbol.equals("/")? num1 / num2:
			   0;
	}
	
	/**
	 * C right after C, =, or an operator does nothing. Otherwise it resets only the operand being
	 * typed, and the stack is kept.
	 */
	private void clear(){
		if(previousInputId == R.id.c || previousInputId == R.id.equal 
				|| previousInputId == R.id.plus || previousInputId == R.id.minus
				|| previousInputId == R.id.multiply || previousInputId == R.id.divide){
			dontUpdatePreviousInputId = true;
		} else {
			currentNumber = "0";
			displayTV.setText(currentNumber);
		}
	}
	
	private void pushTwoString(String number, String symbol){
		inputStack.push(number);
		inputStack.push(symbol);
		// The next digit starts a new operand.
		currentNumber = "0";
	}

	private void restorePrefs() {
		// Const.SP_FILENAME is the same file that Util and QuickPick use.
		SharedPreferences pref = this.getSharedPreferences(Const.SP_FILENAME, MODE_PRIVATE);
		redBtn.setText(pref.getString(Const.SP_MEMORY_RED, getString(R.string.save_result)));
		yellowBtn.setText(pref.getString(Const.SP_MEMORY_YELLOW, getString(R.string.save_result)));
		blueBtn.setText(pref.getString(Const.SP_MEMORY_BLUE, getString(R.string.save_result)));
		greenBtn.setText(pref.getString(Const.SP_MEMORY_GREEN, getString(R.string.save_result)));
		
		displayTV.setText(pref.getString(Const.SP_RESULT, "0"));
	}
	
	private void storePrefs() {
		SharedPreferences pref = this.getSharedPreferences(Const.SP_FILENAME, MODE_PRIVATE);
		pref.edit().putString(Const.SP_MEMORY_RED, redBtn.getText().toString()).commit();
		pref.edit().putString(Const.SP_MEMORY_YELLOW, yellowBtn.getText().toString()).commit();
		pref.edit().putString(Const.SP_MEMORY_BLUE, blueBtn.getText().toString()).commit();
		pref.edit().putString(Const.SP_MEMORY_GREEN, greenBtn.getText().toString()).commit();
		pref.edit().putString(Const.SP_RESULT, displayTV.getText().toString()).commit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Saved on every pause so the memory buttons and the display come back in onCreate.
		storePrefs();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Const.AR_CLOSE_ALL is passed up and closes this screen too.
		if (resultCode == Const.AR_CLOSE_ALL) {
			setResult(Const.AR_CLOSE_ALL);
			finish();
		}
	}
}
