/*
 * Shows helpers who can be invited and lets the user tick up to MAX_CHECKED_NUM of them by tapping
 * a row. The running count in selectedNum starts from entities already marked selected, changes on
 * each toggle, and is reported to the registered listener after every tap.
 */
package com.drareza.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drareza.R;
import com.drareza.common.model.HelperEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class InviteListAdapter extends SimpleAdapter<HelperEntity>{
    
    //最大选择人数
    public static final int MAX_CHECKED_NUM = 10;
    
    private int selectedNum;//当前已选择的人数
    private OnRadioButtonSelectChangeListener listener;

    public InviteListAdapter(Context context, int layoutResId, List<HelperEntity> datas) {
        super(context, layoutResId, datas);
        // Counting preselected entities keeps the cap correct when the list opens with earlier
        // choices.
        for(HelperEntity helperEntity:datas){
            if(helperEntity.isSelected()){
                selectedNum++;
            }
        }
    }
    
    @Override
    protected void convert(BaseViewHolder holder, final HelperEntity helperEntity, int position) {
        //设置姓名
        holder.getTextView(R.id.tv_name).setText(helperEntity.getUser_name());
        //设置学校和专业
        String schoolInfo = helperEntity.getUname()+"  "+helperEntity.getCname();
        holder.getTextView(R.id.tv_school).setText(schoolInfo);
        //设置问题
        holder.getTextView(R.id.tv_question).setText(helperEntity.getQuestion());
        //设置头像
        CircleImageView civ_avator = holder.getCircleImageView(R.id.civ_avator);
        // Clearing the recycled view's image first stops the previous row's avatar from showing
        // while the new one loads.
        civ_avator.setImageDrawable(null);
        ImageLoader.getInstance().displayImage(helperEntity.getUser_icon(), civ_avator);
        //点击整项切换RadioButton的选择状态
        final RadioButton rb_invite = (RadioButton) holder.getButton(R.id.rb_invite);
        rb_invite.setSelected(helperEntity.isSelected());
        // A listener must be registered before any row is tapped. It is called on every tap,
        // including a tap refused at the cap, which reports the unchanged count.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rb_invite.isSelected()){
                    rb_invite.setSelected(false);
                    selectedNum--;//减少已选人数
                }else{
                    // With 10 already chosen, an eleventh tap shows a toast and leaves the button
                    // unselected.
                    if(selectedNum<MAX_CHECKED_NUM){
                        rb_invite.setSelected(true);
                        selectedNum++;//增加已选人数
                    }else{
                        Toast.makeText(context,"最多邀请"+MAX_CHECKED_NUM+"人",Toast.LENGTH_SHORT).show();
                    }
                }
                //更新数据源
                helperEntity.setSelected(rb_invite.isSelected());
                listener.onRadioButtonSelectChange(selectedNum);
            }
        });
    }
    
    public interface OnRadioButtonSelectChangeListener{
        void onRadioButtonSelectChange(int newNum);
    }
    
    public void setRadioButtonSelectChangeListener(OnRadioButtonSelectChangeListener listener){
        this.listener = listener;
    }
}
