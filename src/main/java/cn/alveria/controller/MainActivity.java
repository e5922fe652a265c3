package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.util.OCRFORBITMAP;
import cn.alveria.util.OCRFORPATH;

import com.idcard.CardInfo;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;
import com.ui.card.TRCardScan;

public  class MainActivity extends Activity {
    public String TimeKey="";
    private Spinner engineTypeSpinner;
    private ArrayAdapter adapter;
    /**
     * Starts as TUNCERTAIN and becomes TIDCARD2 only when the spinner reports the ID-card entry.
     * Android normally reports the initial selection once the spinner is laid out, so a click
     * usually sees TIDCARD2.
     */
    private TengineID tengineID = TengineID.TUNCERTAIN;
    private Boolean isScanMode=false;
    /**
     * Backs the spinner adapter, so the positions the spinner reports index straight into this
     * array; a new entry needs a matching branch in onItemSelected.
     */
    private static final String[] CARD_TYPES= {"身份证拍照"};
    OCRFORBITMAP ocrforbitmap = new OCRFORBITMAP();
    OCRFORPATH ocrforpath = new OCRFORPATH();
    /**
     * Started in onCreate, handed to the scan activity as an Intent extra on each click, and
     * released in onDestroy.
     */
    private TRECAPIImpl engineDemo=new TRECAPIImpl();

    /**
     * Joins the external storage root and fileName with "/" without checking that the file exists;
     * root "/storage/emulated/0" and "a.jpg" give "/storage/emulated/0/a.jpg".
     */
    public String getImageFromSDcard( String fileName){
        String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
        String imgpath = SDCARD_ROOT_PATH+"/"+fileName;
        return imgpath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        // The key returned here is discarded; the next line fetches it again and passes it to
        // TR_StartUP.
        engineDemo.TR_GetEngineTimeKey();
        TStatus tStatus= engineDemo.TR_StartUP(this,engineDemo.TR_GetEngineTimeKey());
        // Only timeout and failure raise a toast, and setup continues either way, so the views and
        // button are wired even when the engine did not start.
        if(tStatus==TStatus.TR_TIME_OUT)
        {
            Toast.makeText(getBaseContext(),"引擎过期",Toast.LENGTH_SHORT).show();
        }else if(tStatus==TStatus.TR_FAIL)
        {
            Toast.makeText(getBaseContext(),"引擎初始化失败",Toast.LENGTH_SHORT).show();
        }
        TextView textview = (TextView)findViewById(R.id.textViewResult);
        textview.setText(engineDemo.TR_GetCopyrightInfo()+"\n"+engineDemo.TR_GetVersion()+"\n"+engineDemo.TR_GetUseTimeString());
        /**
         * 身份证识别
         */
        Button btcard = (Button)findViewById(R.id.BtIDCARD);
        btcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These static fields are set before the launch so the scan activity reads them;
                // request code 0 is not checked when the result comes back.
                TRCardScan.SetEngineType(tengineID);
                TRCardScan.isOpenProgress=true;
                TRCardScan.ShowCopyRightTxt="由图睿信息提供技术支持";
                Intent intent = new Intent(MainActivity.this, TRCardScan.class);
                intent.putExtra("engine", engineDemo);
                startActivityForResult(intent, 0);

            }
        });
        engineTypeSpinner = (Spinner) findViewById(R.id.SpinnerEngineType);
        //将可选内容与ArrayAdapter连接起来
        adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, CARD_TYPES);
        //将adapter 添加到spinner中
        engineTypeSpinner.setAdapter(adapter);
        engineTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // position indexes CARD_TYPES directly. This works because the adapter is built from
                // the same array, so positions match.
                String cardtype = CARD_TYPES[position];
                parent.setVisibility(View.VISIBLE);
                isScanMode=false;
                // With a single entry this is the only branch; any other value would leave
                // tengineID at its previous value.
                if(cardtype.equals("身份证拍照"))
                {
                    tengineID = TengineID.TIDCARD2;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageView picview = (ImageView)findViewById(R.id.imageViewHead);
        TextView textview = (TextView)findViewById(R.id.textViewResult);

        // A null Intent leaves both views as they were, whatever the result code.
        if(data!=null)
        {

            // Read before branching; the cancel branches ignore it, but every success branch
            // dereferences it and so needs the "cardinfo" extra.
            CardInfo cardinfo= (CardInfo) data.getSerializableExtra("cardinfo");

            // Result codes are tested in order, so if two constants share a value the first
            // matching branch wins.
            if (resultCode ==CaptureActivity.RESULT_SCAN_BANK_OK) {
                /**
                 * 使用银行卡RESULT_SCAN_BANK_OK，跳入这里，通过SmallBitmap获取头像，通过TakeBitmap获取整张图片
                 */
                if (CaptureActivity.tengineID == TengineID.TIDBANK) {
                    Bitmap SmallBitmap = CaptureActivity.SmallBitmap; //银行卡头像
                    Bitmap TakeBitmap = CaptureActivity.TakeBitmap; //银行卡拍照整张图片
                    picview.setImageBitmap(SmallBitmap);
                }
                String result= cardinfo.getAllinfo();
                // The error text is appended straight after the info text with no separator.
                if(cardinfo.GetError()!=null)
                    result+="error="+cardinfo.GetError();
                textview.setText("银行卡扫描结果\n"+result);

            }
            else if(resultCode ==CaptureActivity.RESULT_SCAN_IDCAD_OK)
            {
                /**
                 * 使用身份证RESULT_SCAN_IDCAD_OK，跳入这里，通过SmallBitmap获取头像，通过TakeBitmap获取整张图片
                 */
                Bitmap SmallBitmap= CaptureActivity.SmallBitmap; //身份证头像
                Bitmap TakeBitmap = CaptureActivity.TakeBitmap; //身份证拍照整张图片
                picview.setImageBitmap(SmallBitmap);

                String result = cardinfo.getAllinfo(); //获取身份证识别结果
                if(cardinfo.GetError()!=null)
                    result+="error="+cardinfo.GetError();
                textview.setText("身份证扫描结果\n"+result);



            }else if(resultCode ==CaptureActivity.RESULT_SCAN_CANCLE)
            {
                textview.setText("扫描点击返回或者引擎过期\n");
                // Clearing the image keeps the head photo of an earlier scan from staying next to
                // the cancel message.
                picview.setImageBitmap(null);
            }
            else if(resultCode ==TRCardScan.RESULT_GET_CARD_OK)
            {
                /**
                 * 使用TRCardScan RESULT_GET_CARD_OK，跳入这里，通过HeadImgBitmap获取头像，通过TakeBitmap获取整张图片
                 */
                Bitmap SmallBitmap= TRCardScan.HeadImgBitmap; //拍照头像
                Bitmap TakeBitmap = TRCardScan.TakeBitmap; //拍照整张图片
                picview.setImageBitmap(SmallBitmap);
                String result = "拍照识别结果\n"+cardinfo.getAllinfo(); //获取身份证识别结果
                if(cardinfo.GetError()!=null)
                    result+="error="+cardinfo.GetError();
                textview.setText(result);

            }
            else if(resultCode ==TRCardScan.RESULT_GET_CARD_CANCLE)
            {
                textview.setText("拍照点击返回或者引擎过期\n");
                picview.setImageBitmap(null);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // The engine is released before the superclass teardown.
        engineDemo.TR_ClearUP();
        super.onDestroy();
    }
}
