/*
 * Shows an address question as two linked spinners and returns the chosen pair as its answer. The
 * constructor inflates the layout and wires the spinners, then reads the province/city JSON from a
 * raw resource through getAddressData. initData fills the province list and a name-to-cities map.
 * getCitys rebuilds the city spinner whenever a province is picked, and also once at load for the
 * first province. getResult joins the two selected values with DIVIDE, so setQuestion must have
 * run first to supply mQuestion's id.
 */
package com.lordalia.stvgamesdk.plugin.widgets.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.Question;
import com.lordalia.stvgamesdk.plugin.bean.QuestionResult;
import com.lordalia.stvgamesdk.plugin.bean.RegionList;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.widgets.YSpinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途说明： 地址问题
 */

public class AddressQuestion extends BaseQuestion {
    private TextView tv_question;
    private YSpinner provinceSp;//省
    private YSpinner citySp;//市
    /**
     * Parsed regions in file order; initData builds provinceStr and citysMap from this list.
     */
    private List<RegionList> provincelist = new ArrayList<>();
    /**
     * Province names in spinner order, so a spinner position indexes straight into this list.
     */
    private List<String> provinceStr = new ArrayList<>();
    /**
     * City names of the current province; getCitys clears and refills this one instance, so it
     * always matches citySp's current data.
     */
    private List<String> cityStr = new ArrayList<>();
    /**
     * Keyed by province name: if two regions share a name, the later region's cities replace the
     * earlier ones, while provinceStr keeps both entries.
     */
    private Map<String, List<RegionList.SubBean>> citysMap = new HashMap<>();
    private Context mContext;

    public AddressQuestion(Context context) {
        this(context, null);
    }

    public AddressQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.address_question, this);
        provinceSp = (YSpinner) findViewById(R.id.province);
        citySp = (YSpinner) findViewById(R.id.city);
        tv_question = (TextView) findViewById(R.id.tv_question);
        provinceSp.setSelectedTextSize(24);
        citySp.setSelectedTextSize(24);
        provinceSp.setOnItemSelectedListener(new YSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(YSpinner parent, int position, long id) {
                // Maps the spinner position back to its name, then reloads the city spinner for
                // that province.
                String province = provinceStr.get(position);
                getCitys(province);
            }
        });
        citySp.setOnItemSelectedListener(new YSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(YSpinner parent, int position, long id) {
                String city = cityStr.get(position);
            }
        });
        // Runs last so both spinners and their listeners exist before data is pushed into them.
        getAddressData();
    }


    /**
     * 读取省市数据
     */
    public void getAddressData() {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            // Decodes the raw resource as UTF-8 and joins its lines with no separators, which is
            // harmless for JSON because newlines are only whitespace there.
            inputStreamReader = new InputStreamReader(
                    getContext().getResources().openRawResource(R.raw.address), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            List<RegionList> list = GsonUtil.json2List(sb.toString(), new TypeToken<List<RegionList>>() {
            });
            // Clears before adding so a second call does not append to the earlier list.
            provincelist.clear();
            provincelist.addAll(list);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * Walks provincelist once, filling the name list and the city map together, then shows the
     * first province's cities so the city spinner is not blank at load.
     */
    private void initData() {
        for (RegionList region : provincelist) {
            provinceStr.add(region.getName());
            citysMap.put(region.getName(), region.getSub());
        }
        provinceSp.setData(provinceStr);
        // 获取第一个的city
        getCitys(provinceStr.get(0));
    }

    /**
     * A name not in citysMap leaves cityStr and the city spinner as they were; a known name
     * replaces the whole city list.
     */
    private void getCitys(String province) {
        if (citysMap.containsKey(province)) {
            List<RegionList.SubBean> c = citysMap.get(province);
            cityStr.clear();
            for (RegionList.SubBean sub : c) {
                cityStr.add(sub.getName());
            }
            citySp.setData(cityStr);
        }
    }

    @Override
    public QuestionResult getResult() {
        QuestionResult questionResult = new QuestionResult();
        questionResult.setQuestionId(mQuestion.getId());
        // With DIVIDE as "=", a selected province P and city C give the result "P=C".
        questionResult.setResult(provinceSp.getSelectedValue() + DIVIDE + citySp.getSelectedValue());
        return questionResult;
    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);
        tv_question.setText(question.getQuestionDesc());
    }

}
