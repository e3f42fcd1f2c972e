/*
 * Shows the check screen after a reading exercise. It displays either a single correct-answer
 * image or a scrollable list of question views built from the cached read data. Below that it
 * shows either the normal retry, exit and next buttons or, when a probation goods item is cached,
 * a price-and-buy panel. The current probation goods, read data and read list are all read from
 * the GlobalRes beans. Button clicks set a result code, plus the next reading number for next, and
 * finish so the calling screen can act on them. Buying creates an order through CacheShop and
 * opens a payment screen chosen by the app channel.
 */
package com.norritia.english.view.read;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.entity.server.read.QuestionGroupsDTO;
import com.norritia.english.entity.server.read.ReadInitResult;
import com.norritia.english.entity.server.read.ReadListData;
import com.norritia.english.entity.server.read.ReadResult;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.read.component.ReadOverseasSimpleQuestion;
import com.norritia.english.view.read.component.ReadSimpleQuestion;
import com.norritia.english.view.shop.AtyShopOrderHuaweiPay;
import com.norritia.english.view.shop.AtyShopOrderPay;

import java.util.List;

public class AtyReadOverseasCheck extends AbstractAppActivity implements View.OnClickListener {


    public static boolean isActive = true;

    /**
     * Intent extra key read in onCreate: true shows only the correct image and skips building
     * question views, and a missing extra counts as false.
     */
    public static String CHECK_RESULT = "checkResult";

    /**
     * Result codes handed back through setResult when the screen closes; the next code also
     * carries the following readNo as an intent extra.
     */
    public static int RESULT_QUIT = 1;
    public static int RESULT_NEXT = 2;
    public static int RESULT_RETRY = 3;

    public List<String> answerList;
    private LinearLayout llContainer;

    private LinearLayout btnGroup;

    private LinearLayout llBuyDetail;

    private ImageView typePriceBg;
    /**
     * 课程数据
     */
    private GoodsData probationGoods;
    /**
     * 价格框
     */
    private FrameLayout flPrice;
    /**
     * 购买按钮
     */
    private FrameLayout flBuy;
    /**
     * 退出按钮
     */
    private FrameLayout flExit;
    /**
     * 显示价格按钮
     */
    private TextView txtPrice;

    /**
     * Reading number chosen by the next button; it stays null until the current reading is found
     * in the read list, and it keeps its last value across clicks.
     */
    private Long readNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_read_overseas_check);

        findViewById(R.id.btnBack).setOnClickListener(this);

        findViewById(R.id.txtRetry).setOnClickListener(this);
        findViewById(R.id.txtExit).setOnClickListener(this);
        findViewById(R.id.txtNext).setOnClickListener(this);

        btnGroup = (LinearLayout) findViewById(R.id.btnGroup);
        llBuyDetail = (LinearLayout) findViewById(R.id.llBuyDetail);

        /**
         * 动态修改按钮组件
         * if(体验课):切换试听按钮
         * else:正常按钮
         */
        if(GlobalRes.getInstance().getBeans().getCurrentProbation() != null){
            // A cached probation item swaps in the purchase panel; INVISIBLE rather than GONE
            // keeps the hidden group's layout space.
            llBuyDetail.setVisibility(View.VISIBLE);
            btnGroup.setVisibility(View.INVISIBLE);
            initProbationBtnGroup();
        }else{
            llBuyDetail.setVisibility(View.INVISIBLE);
            btnGroup.setVisibility(View.VISIBLE);
        }

        if (getIntent().getBooleanExtra(CHECK_RESULT, false) == false) {
            findViewById(R.id.questionScroll).setVisibility(View.VISIBLE);
            findViewById(R.id.correctImage).setVisibility(View.GONE);
        } else {
            findViewById(R.id.questionScroll).setVisibility(View.GONE);
            findViewById(R.id.correctImage).setVisibility(View.VISIBLE);
            // Returning here leaves llContainer null, so no question views are built in
            // correct-image mode.
            return;
        }

        llContainer = (LinearLayout) findViewById(R.id.llOptionContainer);

        ReadResult result = GlobalRes.getInstance().getBeans().getReadData();

        // First pass adds one view per question in groups of type 3 or 4, passing the outer group
        // index i; all of these views come before the second pass's views in the container.
        for (int i = 0; i < result.getQuestionGroupsDto().size(); i++) {
            QuestionGroupsDTO questionGroupsDTO = result.getQuestionGroupsDto().get(i);
            List<QuestionGroupDTO> groups = questionGroupsDTO.getQuestionGroupDto();
            for (int j = 0; j < groups.size(); j++) {

                if (groups.get(j).getType() == 3 || groups.get(j).getType() == 4) {
                    List<QuestionGroupDTO.Question> questions = groups.get(j).getQuestions();
                    for (int k = 0; k < questions.size(); k++) {
                        QuestionGroupDTO.Question question = questions.get(k);
                        ReadSimpleQuestion q = new ReadSimpleQuestion(this, i, question);
                        llContainer.addView(q);
                    }
                }

            }
        }
        // Second pass adds one view per whole group of type 0, 1 or 2, passing the outer group's
        // tip; groups of any other type get no view from either pass.
        for(QuestionGroupsDTO questionGroupsDTO:result.getQuestionGroupsDto()){
            for(QuestionGroupDTO question : questionGroupsDTO.getQuestionGroupDto()){
                if(question.getType() == 0 || question.getType() == 2 || question.getType() == 1){
                    ReadOverseasSimpleQuestion readOverseasSimpleQuestion =  new ReadOverseasSimpleQuestion(this,question,questionGroupsDTO.getTip());
                    llContainer.addView(readOverseasSimpleQuestion);
                }
            }
        }

    }

    /**
     * 动态修改购买相关组件
     */
    private void initProbationBtnGroup(){
        // Only called when getCurrentProbation is non-null, so probationGoods is set here before
        // buyLesson can use it.
        probationGoods = GlobalRes.getInstance().getBeans().getCurrentProbation();
        flPrice = (FrameLayout) findViewById(R.id.flPrice);
        flPrice.setOnClickListener(this);
        flBuy = (FrameLayout) findViewById(R.id.flBuy);
        flBuy.setOnClickListener(this);
        flExit = (FrameLayout) findViewById(R.id.flExit);
        flExit.setOnClickListener(this);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtPrice.setText(String.valueOf(probationGoods.getPrice()));
        typePriceBg = (ImageView) findViewById(R.id.typePriceBg);
        // A non-zero pay type shows the credits icon and zero shows the money icon.
        typePriceBg.setBackgroundResource(probationGoods.getPayType() != 0 ? R.drawable.icon_shop_credits
                : R.drawable.icon_shop_money);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        llContainer = null;
    }

    public void notice() {
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.flPrice:
                // The price box closes the screen with the same quit result as the exit button.
                setResult(AtyReadQuestionCheck.RESULT_QUIT);
                finish();
                break;
            case R.id.flExit:
                setResult(AtyReadQuestionCheck.RESULT_QUIT);
                finish();
                break;
            case R.id.flBuy:
                /**
                 * 点击购买按钮
                 */
                buyLesson();
                // buyLesson only sends the order request, and the result is set and the screen
                // finished right away; the callback later opens the payment screen when the order
                // arrives.
                setResult(AtyReadQuestionCheck.RESULT_QUIT);
                finish();
                break;
            case R.id.txtNext:
                CacheBeans cache = GlobalRes.getInstance().getBeans();
                List<ReadListData> read = cache.getReadListData().getDatas();
                // Finds the current reading in the list and takes the one after it; for example,
                // with reading numbers [5, 7, 9] and current 7, i is 1 and readNo becomes 9.
                for (int i = 0; i < read.size(); i++) {
                    if (cache.getReadData().getReadNo().longValue() == read.get(i).getReadNo().longValue()) {
                        if (i + 1 < read.size()) {
                            readNo = read.get(i + 1).getReadNo();
                            break;
                        }
                        // Reached when the current reading is the last one: with [5, 7, 9] and
                        // current 9, i + 1 is 3, which is not below size 3, so the default number
                        // is used.
                        readNo = ReadInitResult.DEFAULT_READNO;
                    }
                }
                setResult(RESULT_NEXT, new Intent().putExtra("readNo", readNo));
                finish();
                break;

            case R.id.txtRetry:
                setResult(RESULT_RETRY);
                finish();
                break;

            case R.id.txtExit:
                showLoading();
                setResult(RESULT_QUIT);
                finish();
                break;

        }
    }

    /**
     * 点击购买
     */
    private void buyLesson() {
        showLoading();
        // Requests an order for the probation goods using its goods id and pay type; the loading
        // indicator shown above stays until onComplete.
        getCacheData(CacheShop.class).reqCreateOrder(new ICacheCallback<OrderData>() {

            @Override
            public void onSuccess(OrderData data) {
                // A null order opens no payment screen; the channel is upper-cased before
                // comparison, so any casing of HUAWEI routes to the Huawei in-app purchase screen.
                if (data != null) {
                    //判断是否华为内购
                    if(getBeans().getChannel().toUpperCase().equals("HUAWEI")){
                        /**
                         * 调华为内购进行购买
                         */
                        AtyShopOrderHuaweiPay.startAty(AtyReadOverseasCheck.this, data);
                    }else {
                        /**
                         * 正常购买流程
                         */
                        AtyShopOrderPay.startAty(AtyReadOverseasCheck.this, data);
                    }

                    finish();
                }
            }

            @Override
            public void onError(OrderData data) {

            }

            @Override
            public void onComplete(OrderData result) {
                // Hides the loading indicator shown at the start of buyLesson.
                hideLoading();
            }

        }, 1, probationGoods.getGoodsId(), null, probationGoods.getPayType());
    }

    /**
     * isCorrect becomes the CHECK_RESULT extra: true opens the correct-image mode, and false opens
     * the question review.
     */
    public static void startAty(Context context, boolean isCorrect) {
        Intent i = new Intent(context, AtyReadOverseasCheck.class);
        i.putExtra(CHECK_RESULT, isCorrect);
        context.startActivity(i);
    }
}
