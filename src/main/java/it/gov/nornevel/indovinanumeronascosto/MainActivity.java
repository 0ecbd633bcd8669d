/*
 * Runs a number-guessing game: pressing the restart button draws a hidden value from 0 to 1000,
 * and each guess narrows the displayed lower and upper bounds and counts attempts. The fewest
 * attempts ever needed is kept as a record in a private file. It is loaded in onCreate and
 * rewritten whenever it is beaten. Guess input stays disabled after reset until onBtnRestart
 * enables it.
 */
package it.gov.nornevel.indovinanumeronascosto;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    EditText etNuovoNumero;
    Button btnIndovina,btnRestart;
    TextView tvMin,tvMax,tvTentativi,tvRecord;
    /**
     * record holds Integer.MAX_VALUE as the "no record yet" marker, so any first win beats it.
     */
    int nNascosto,nTentativi,min,max,record;
    final int MAXNUMERO=1000;
    static final String FILENAME="record.txt";
    Random rand= new Random();
    Resources res;
    boolean indovinato;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        etNuovoNumero=(EditText)findViewById(R.id.etNumero);
        btnIndovina=(Button)findViewById(R.id.btnIndovina);
        btnRestart=(Button)findViewById(R.id.btnRestart);
        tvMin=(TextView)findViewById(R.id.tvMin);
        tvMax=(TextView)findViewById(R.id.tvMax);
        tvTentativi=(TextView)findViewById(R.id.tvTentativi);
        tvRecord=(TextView)findViewById(R.id.tvRecord);
        String r=load(FILENAME);
        // load returns null when the file does not exist yet, which selects the no-record marker.
        if (r==null)
            record=Integer.MAX_VALUE;
        else
        record=Integer.parseInt(r);
        mostra("valore="+load(FILENAME));
        // res must be assigned before reset, because reset reads string resources from it.
        res=getResources();
        reset();

    }

    private void mostra(String s)
    {
        Toast.makeText(this,s,Toast.LENGTH_LONG).show();
    }

    private void mostraImmRecord(int r) {
        ImageView image=new ImageView(this);
        image.setImageResource(r);
        Toast toast= new Toast(this);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(image);
        toast.show();
    }

    public void reset()
    {
        etNuovoNumero.setEnabled(false);
        btnIndovina.setEnabled(false);
        min=0;
        max=MAXNUMERO;
        tvMin.setText(""+min);
        tvMax.setText(""+max);
        // Attempts start at 1 so that the winning guess is counted: a hit on the third try reports
        // 3.
        nTentativi=1;
        tvTentativi.setText(""+nTentativi);
        if (record<Integer.MAX_VALUE)
            tvRecord.setText(""+record);
        else
            tvRecord.setText(res.getString(R.string.mNoRecord));
        btnRestart.setText(res.getString(R.string.lblGioca));
    }

    public void onBtnRestart(View v)
    {
        etNuovoNumero.setEnabled(true);
        btnIndovina.setEnabled(true);
        btnRestart.setText(res.getString(R.string.lblRestart));
        nTentativi=1;
        // nextInt(MAXNUMERO+1) yields 0 through 1000 inclusive, which matches the shown bounds
        // min=0 and max=MAXNUMERO.
        nNascosto=rand.nextInt(MAXNUMERO+1);
        min=0;
        max=MAXNUMERO;
        tvMin.setText(""+min);
        tvMax.setText(""+max);
        tvTentativi.setText(""+nTentativi);
        mostra(res.getString(R.string.mStartGame));
        indovinato=false;
    }

    public void onIndovina(View v) {
        InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etNuovoNumero.getWindowToken(),0);
        try {
            int n = Integer.parseInt(etNuovoNumero.getText().toString());
            if (n<nNascosto)
               {
                   mostra(res.getString(R.string.mStr1)+" "+n+" "+res.getString(R.string.mMin));
                   // Math.max keeps a guess outside the current range from widening it. With
                   // min=400, a low guess of 300 leaves min at 400.
                   min=Math.max(min,n);
                   nTentativi++;
               }
               else if (n>nNascosto)
            {
                mostra(res.getString(R.string.mStr1)+" "+n+" "+res.getString(R.string.mMag));
                max=Math.min(max,n);
                nTentativi++;
            }
               else
            {
                mostra(res.getString(R.string.mIndov1)+" "+nTentativi+" "+res.getString(R.string.mIndov2));
                // The comparison is strict, so tying the record neither shows the image nor
                // rewrites the file.
                if (nTentativi<record)
                {
                    record=nTentativi;
                    mostraImmRecord(R.drawable.record);
                    save(FILENAME,""+record);
                }
                indovinato=true;
                // reset disables input and restores the bounds and the counter to 1, so the
                // refresh below then displays those reset values.
                reset();
            }


        }
        catch (NumberFormatException e) {
            // Empty or non-numeric input costs no attempt, and the bounds and counter are
            // unchanged.
            mostra(res.getString(R.string.mErrore));
        }

        // This refresh runs after every branch, including the parse error, and it always clears
        // the input field.
        tvMin.setText(""+min);
        tvMax.setText(""+max);
        tvTentativi.setText(""+nTentativi);
        etNuovoNumero.setText("");
    }



    private void save(String fileName, String text)
    {
        try
        {
            // MODE_PRIVATE replaces the previous contents, so the file holds only the latest
            // record as decimal text.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(fileName,MODE_PRIVATE));
            outputStreamWriter.write(text);
            outputStreamWriter.flush();
            outputStreamWriter.close();
        }
        catch (FileNotFoundException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace(); }
    }

    private String load(String fileName)
    {
        String text=null;
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(openFileInput(fileName)));
           // Only the first line is read. If the file is missing, the exception is caught and text
           // stays null.
           text= in.readLine();
           in.close();
        }
        catch (FileNotFoundException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace(); }
        return text;
    }

}
