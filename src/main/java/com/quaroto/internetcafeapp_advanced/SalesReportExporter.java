/*
 * Provides two admin tools: a dialog that seeds up to 26 computer units named a to z into the
 * computer table, and a PDF sales report written to external storage. exportReport reads closed
 * bills, either per bill for one day or as per-day totals over a range. It turns each row into
 * display strings plus raw numbers, then draws them in columns across US Letter pages, keeping
 * running BigDecimal totals and ending with a totals line. exportReport is the only method that
 * assigns appContext, and showAlert and scanMedia read it, so those two helpers depend on
 * exportReport having stored a context first; showMessage takes its context as a parameter
 * instead.
 */
package com.quaroto.internetcafeapp_advanced;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SalesReportExporter {
    /**
     * Context captured by exportReport; showAlert and scanMedia read it, so it is null until
     * exportReport has run once.
     */
    private Context appContext;
    /**
     * Created lazily by exportReport and set back to null after the rows are read, so each export
     * opens a fresh adapter.
     */
    private ClosedBillAdapter salesDb;

    /**
     * Shifts a string right to roughly right-align it in a column ten characters wide, by
     * multiplier points per missing character. Example: "5.00" has length 4, so (10-4)*5 = 30 and
     * it is drawn 30 points right of the column start; a string longer than 10 gives a negative
     * offset and starts left of the column.
     */
    private int padWidth(int stringsize, int strlength, int multiplier){ return (strlength-stringsize)*multiplier; }

    /**
     * Takes its own context, unlike showAlert, so showUnitsDialog can use it without exportReport
     * having set appContext.
     */
    private void showMessage(Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("Ok", null);
        dialog.show();
    }

    /**
     * Makes the new PDF visible to media and file browsers by requesting a scan in two ways: the
     * scan broadcast intent, and a direct MediaScannerConnection request with no mime type and no
     * callback.
     */
    private void scanMedia(File file) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanFileIntent.setData(uri);
        appContext.sendBroadcast(scanFileIntent);
        MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()},null,null);
    }

    /**
     * Uses the same dark device theme as showMessage, so both kinds of dialog look alike.
     */
    private void showAlert(String title, String body) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(appContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(body);
        alertBuilder.setPositiveButton("Ok", null);
        alertBuilder.show();
    }

    /*
    computers added by admin user will all have names inserted by the app, (not by admin user)
    as alphebets from a-z
     */
    public void showUnitsDialog(final Context context) {
        // The number input type limits the keyboard to digits; the value is read only when Ok is
        // pressed.
        final EditText editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        dialog.setTitle("How many units?");
        dialog.setView(editText);
        dialog.setNegativeButton("Cancel",null);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = editText.getText().toString().trim();
                if (input.length()>0){
                    // Only digits can be typed, so a value too large for int is more than 26; 0
                    // populates no unit.
                    int total;
                    try {
                        total = Integer.parseInt(input);
                    } catch (NumberFormatException e) {
                        total = Integer.MAX_VALUE;
                    }
                    // The cap of 26 keeps x within namesArray, whose indexes run from 0 to 25.
                    if(total<=26){
                        int count = 0;
                        Cursor cur = null;
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String date_reg = sdf.format(cal.getTime());
                        final String namesArray[] = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
                        ComputerAdapter computerDb = new ComputerAdapter(context.getApplicationContext());
                        computerDb.open();
                        // Position count is x+1 and the name is the x-th letter, so for total 3
                        // the units checked are 1/a, 2/b and 3/c. A unit is inserted only when
                        // neither its position nor its name is already in the table, which keeps
                        // existing units from being overwritten: if position 2 exists, or letter b
                        // is held by another position, nothing is added for that step.
                        for(int x=0; x<total; x++){
                            count++;
                            String nameinput = namesArray[x];
                            cur = computerDb.queryNamesByPosition(count);
                            if(!cur.moveToFirst()){
                                cur.close();
                                cur = computerDb.queryPositionByName(nameinput);
                                if(!cur.moveToFirst()){
                                    // New units get the literal "none" as the third value and
                                    // today's date in yyyy-MM-dd form.
                                    computerDb.insertComputer(nameinput,count,"none",date_reg);
                                }
                            }
                            // Leaving on the last step skips the close below, so the final cursor
                            // is still open for the check after the loop; with total 0 the loop
                            // never runs and cur stays null.
                            if(count==total){ break; }
                            cur.close();
                        }
                        // The last cursor is closed here; each earlier one is closed in its
                        // iteration.
                        if (cur!=null){ cur.close(); }
                        computerDb.close();
                        // The message repeats total as parsed, so an input of 0 reports "1 to 0"
                        // while inserting nothing.
                        showMessage(context,"Info","Done populating 1 to "+total+"\nwill not overwrite existing units;\nexit and enter again to view generated\nunits.");
                    }else{
                        showMessage(context,"Info","Max number is 26");
                    }
                }else{
                    showMessage(context,"Info","User did not input any value");
                }
            }
        });
        // Not cancelable, so the dialog closes only through Cancel or Ok.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Runs entirely on the caller's thread: it reads every row, draws the pages and writes the
     * file before returning, then reports the outcome in a dialog.
     */
    public void exportReport(final Context context, final String fromdate, final String todate, final boolean dailybool) { //accepts date as yyyy-mm-dd; dailybool=true: one day listed by computer; false: date range listed by date
        appContext = context;
        // Dashes are stripped from the dates, so a yyyy-mm-dd date becomes yyyymmdd in the file
        // name; the daily report uses only fromdate, and the range report appends _to_ and todate.
        final String storeName = Environment.getExternalStorageDirectory().getAbsolutePath() +"/salesreport_"+fromdate.replace("-","")+".pdf";
        final String asset_name = dailybool ? storeName : Environment.getExternalStorageDirectory().getAbsolutePath() +"/salesreport_"+fromdate.replace("-","")+"_to_"+todate.replace("-","")+".pdf";
        final String date_header = dailybool ? fromdate : fromdate+" to "+todate;
        File file = new File(asset_name);
        BufferedOutputStream outstream = null; //print doc to pdf onto sd card
        PdfDocument mDocument = null;
        try{
            // Opening the stream creates or truncates the file before any rows are read.
            outstream = new BufferedOutputStream(new FileOutputStream(file));
            if(salesDb==null){ salesDb = new ClosedBillAdapter(appContext.getApplicationContext()); } //creating object invokes call to constructor ClosedBillAdapter()
            salesDb.open();
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            ArrayList<String[]> resultlist = new ArrayList<>();
            // Daily mode reads per-bill rows for fromdate; range mode reads one totals row per
            // date. The two cursors have different column layouts, which the two branches below
            // handle.
            Cursor result = dailybool ? salesDb.queryBillsForDate(fromdate) : salesDb.queryDailyTotals(fromdate, todate);
            while(result.moveToNext()) {
                if(dailybool) {
                    // Daily row layout: 0 date, 1 position, 2-5 display text for bill, payment,
                    // discount and subtotal with "- " for zero, 6 the cursor's column 6 as a
                    // string, 7-10 the same four amounts as raw double strings for exact summing,
                    // 11 the tag. Column 7 equal to 2 gives [O]; any other value gives [F].
                    resultlist.add(new String[] {
                            result.getString(0), //date text
                            String.valueOf(result.getInt(1)), //pos number
                            String.valueOf(result.getDouble(2)==0?"- ":formatter.format(result.getDouble(2))),  //bill text
                            String.valueOf(result.getDouble(3)==0?"- ":formatter.format(result.getDouble(3))),  //pay text
                            String.valueOf(result.getDouble(4)==0?"- ":formatter.format(result.getDouble(4))),  //disc text
                            String.valueOf(result.getDouble(5)==0?"- ":formatter.format(result.getDouble(5))),  //subt text
                            result.getString(6),
                            String.valueOf(result.getDouble(2)), //bill num
                            String.valueOf(result.getDouble(3)), //pay num
                            String.valueOf(result.getDouble(4)), //disc num
                            String.valueOf(result.getDouble(5)), //subt num
                            String.valueOf(result.getInt(7)==2?"[O]":"[F]") //tag, either [O] or [F]
                    });
                }else{
                    // Range rows keep the same indexes 0 to 10, so the drawing loop can read both
                    // kinds alike; 1 and 6 are left empty and there is no index 11, which only the
                    // daily branch of the loop reads.
                    resultlist.add(new String[] {
                            result.getString(0), //date text
                            "",
                            String.valueOf(result.getDouble(1)==0?"- ":formatter.format(result.getDouble(1))),  //bill text
                            String.valueOf(result.getDouble(2)==0?"- ":formatter.format(result.getDouble(2))),  //pay text
                            String.valueOf(result.getDouble(3)==0?"- ":formatter.format(result.getDouble(3))),  //disc text
                            String.valueOf(result.getDouble(4)==0?"- ":formatter.format(result.getDouble(4))),  //subt text
                            "",
                            String.valueOf(result.getDouble(1)), //bill num
                            String.valueOf(result.getDouble(2)), //pay num
                            String.valueOf(result.getDouble(3)), //disc num
                            String.valueOf(result.getDouble(4)) //subt num
                    });
                }
            }
            result.close();
            salesDb.close();
            salesDb = null;
            // x numbers the rows and decides page breaks; y is the baseline of the next row,
            // starting at 100, below the column headings drawn at 80.
            int x=0, y=100, pageNum = 0;
            // Rounds the row count up to whole pages of 25, e.g. 51 rows give 2+1 = 3; the value
            // is only logged.
            int pages = (resultlist.size()/25)+(resultlist.size()%25==0 ? 0 : 1);
            Log.v("testing","page count: "+pages+" row size: "+resultlist.size());

            Paint title = new Paint();
            title.setColor(Color.BLACK);
            title.setTextSize(12);
            Paint header = new Paint();
            header.setColor(Color.BLACK);
            header.setTextSize(10);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(9);

            mDocument = new PdfDocument();
            // 612 by 792 points is US Letter; the same builder is reused for every page started
            // below.
            PdfDocument.PageInfo.Builder mPiBuilder = new PdfDocument.PageInfo.Builder(612, 792, 1); //US Letter in points
            mPiBuilder.setContentRect(new Rect(36,36,576,774));
            PdfDocument.Page mPage = mDocument.startPage(mPiBuilder.create());
            Log.v("testing","New pdf page: "+String.valueOf(pageNum));
            mPage.getCanvas().drawText("SALES REPORT", 20, 20, title);
            mPage.getCanvas().drawText("Date: "+date_header, 20, 40, title);
            if(!dailybool){
                mPage.getCanvas().drawText("DATE", 70,80, header);
                mPage.getCanvas().drawText("BILL", 150,80, header);
                mPage.getCanvas().drawText("PAYMENT",230,80, header);
                mPage.getCanvas().drawText("DISCOUNT",310,80, header);
                mPage.getCanvas().drawText("SUBTOTAL",390,80, header);
                mPage.getCanvas().drawText("TOTAL",470,80, header);
            }else{
                mPage.getCanvas().drawText("COMPUTER", 70,80, header);
                mPage.getCanvas().drawText("BILL", 150,80, header);
                mPage.getCanvas().drawText("PAYMENT",230,80, header);
                mPage.getCanvas().drawText("DISCOUNT",310,80, header);
                mPage.getCanvas().drawText("SUBTOTAL",390,80, header);
                mPage.getCanvas().drawText("TOTAL",470,80, header);
            }
            // Totals are kept as BigDecimal built from the raw strings at indexes 7 to 10, so
            // repeated adding of money values does not pick up binary floating-point drift.
            BigDecimal totalbill = BigDecimal.ZERO;
            BigDecimal totalpay = BigDecimal.ZERO;
            BigDecimal totaldisc = BigDecimal.ZERO;
            BigDecimal totalsubt = BigDecimal.ZERO;
            BigDecimal totaltotal = BigDecimal.ZERO;
            totalbill.setScale(2, RoundingMode.HALF_UP);
            totalpay.setScale(2, RoundingMode.HALF_UP);
            totaldisc.setScale(2, RoundingMode.HALF_UP);
            totalsubt.setScale(2, RoundingMode.HALF_UP);
            totaltotal.setScale(2, RoundingMode.HALF_UP);

            for (String[] row : resultlist){
                x++;
                BigDecimal subtotal = new BigDecimal(row[8]);
                subtotal.setScale(2, RoundingMode.HALF_UP);
                // The TOTAL column is payment plus subtotal, indexes 8 and 10: a row with payment
                // 50.0 and subtotal 20.0 shows 70.00, and totaltotal grows by 70.0.
                BigDecimal after_all = subtotal.add(new BigDecimal(row[10]));
                totalbill = totalbill.add(new BigDecimal(row[7]));
                totalpay = totalpay.add(new BigDecimal(row[8]));
                totaldisc = totaldisc.add(new BigDecimal(row[9]));
                totalsubt = totalsubt.add(new BigDecimal(row[10]));
                totaltotal = totaltotal.add(after_all);
                String subtotal_str = formatter.format(after_all.doubleValue());
                mPage.getCanvas().drawText(String.valueOf(x),20,y,paint);
                if(!dailybool){
                    // Range rows show only the day of month, the third dash-separated part of the
                    // yyyy-mm-dd date.
                    String[] chopped = row[0].split("-");
                    mPage.getCanvas().drawText(chopped[2],70,y,paint); //day of month
                }else{
                    // Daily rows show the position with its tag, e.g. POS-3 [O].
                    mPage.getCanvas().drawText("POS-"+row[1]+" "+row[11],70,y,paint); //pos number and tag
                }
                mPage.getCanvas().drawText(row[2],padWidth(row[2].length(),10, 5)+150,y,paint); //bill text
                mPage.getCanvas().drawText(row[3],padWidth(row[3].length(),10, 5)+230,y,paint); //pay text
                mPage.getCanvas().drawText(row[4],padWidth(row[4].length(),10, 5)+310,y,paint); //disc text
                mPage.getCanvas().drawText(row[5],padWidth(row[5].length(),10, 5)+390,y,paint); //subt text
                mPage.getCanvas().drawText(subtotal_str,padWidth(subtotal_str.length(),10, 5)+470,y,paint); //pay + subt
                // Every 40th row finishes the page and opens a new one with the same title and
                // headings, so with 41 rows, row 41 lands on page two. On the first page rows sit
                // at y 100 to 685; after a break y becomes 80, then 95 once the step below adds
                // 15.
                if(x%40==0){
                    //do new page
                    mDocument.finishPage(mPage);
                    Log.v("testing","Finishing pdf page: "+String.valueOf(pageNum));
                    pageNum++;
                    mPage = mDocument.startPage(mPiBuilder.create());
                    Log.v("testing","New pdf page: "+String.valueOf(pageNum));
                    mPage.getCanvas().drawText("SALES REPORT", 20, 20, title);
                    mPage.getCanvas().drawText("Date: "+date_header, 20, 40, title);
                    // Repeats the heading choice made for the first page; the branches are in the
                    // opposite order but draw the same text.
                    if(dailybool){
                        mPage.getCanvas().drawText("COMPUTER", 70,80, header);
                        mPage.getCanvas().drawText("BILL", 150,80, header);
                        mPage.getCanvas().drawText("PAYMENT",230,80, header);
                        mPage.getCanvas().drawText("DISCOUNT",310,80, header);
                        mPage.getCanvas().drawText("SUBTOTAL",390,80, header);
                        mPage.getCanvas().drawText("TOTAL",470,80, header);
                    }else{
                        mPage.getCanvas().drawText("DATE", 70,80, header);
                        mPage.getCanvas().drawText("BILL", 150,80, header);
                        mPage.getCanvas().drawText("PAYMENT",230,80, header);
                        mPage.getCanvas().drawText("DISCOUNT",310,80, header);
                        mPage.getCanvas().drawText("SUBTOTAL",390,80, header);
                        mPage.getCanvas().drawText("TOTAL",470,80, header);
                    }
                    y=80;//reset y pos
                }
                y=y+15;
            }
            // y has already moved 15 past the last row, so the totals line sits 22 points below
            // it; with no rows it is drawn at 107 on the only page and shows zeros.
            mPage.getCanvas().drawText("TOTAL: ",70,y+7, paint);
            // Each total is formatted twice, once to draw and once to measure its length for
            // padWidth, so the offset matches the drawn text.
            mPage.getCanvas().drawText(formatter.format(totalbill.doubleValue()),padWidth(formatter.format(totalbill.doubleValue()).length(),10,5)+150,y+7,paint);
            mPage.getCanvas().drawText(formatter.format(totalpay.doubleValue()),padWidth(formatter.format(totalpay.doubleValue()).length(),10,5)+230,y+7,paint);
            mPage.getCanvas().drawText(formatter.format(totaldisc.doubleValue()),padWidth(formatter.format(totaldisc.doubleValue()).length(),10,5)+310,y+7,paint);
            mPage.getCanvas().drawText(formatter.format(totalsubt.doubleValue()),padWidth(formatter.format(totalsubt.doubleValue()).length(),10,5)+390,y+7,paint);
            mPage.getCanvas().drawText(formatter.format(totaltotal.doubleValue()),padWidth(formatter.format(totaltotal.doubleValue()).length(),10,5)+470,y+7,paint);
            // the page holding the totals is always open here and must be finished before writing
            mDocument.finishPage(mPage);
            Log.v("testing","Finishing pdf page: "+String.valueOf(pageNum));

            // The document is written into the buffered stream only after every page is finished;
            // flushing before close pushes the buffered bytes out to the file.
            mDocument.writeTo(outstream);
            outstream.flush();
            outstream.close();
            // The scan and the success dialog run only after a complete write; an IOException from
            // opening or writing skips them and shows its message instead.
            scanMedia(file);
            showAlert("Info","Done writing file in "+asset_name);
        }catch(IOException ex){
            showAlert("Error",ex.getMessage());

        }finally{//always close the pdfdocument at the end of the function
            // mDocument is still null if the stream failed to open, which this check covers.
            if(mDocument!=null) { mDocument.close(); }
        }
    }
}
