/*
 * Provides a fixed list of fifteen service pack channels, each pairing a string code with a
 * display name. The list is built once, when the class loads. Codes run "0" through "10" and then
 * "a" through "d", in that order. The codes are strings, so "10" is a single code and not a
 * number.
 */
package cn.alveria.db;

import cn.alveria.model.ServicePackChannel;

import java.util.ArrayList;
import java.util.List;

public class ServicePackChannelDB {

    /**
     * Filled only by the static block below, so its contents and order are the same on every run.
     */
    private static List<ServicePackChannel> selectedChannel;

    static {
        selectedChannel = new ArrayList<ServicePackChannel>();
        selectedChannel.add(new ServicePackChannel("0", "一般人群"));
        selectedChannel.add(new ServicePackChannel("1", "儿童"));
        selectedChannel.add(new ServicePackChannel("2", "老年人"));
        selectedChannel.add(new ServicePackChannel("3", "孕产妇"));
        selectedChannel.add(new ServicePackChannel("4", "高血压"));
        selectedChannel.add(new ServicePackChannel("5", "冠心病"));
        selectedChannel.add(new ServicePackChannel("6", "脑卒中"));
        selectedChannel.add(new ServicePackChannel("7", "糖尿病"));
        selectedChannel.add(new ServicePackChannel("8", "严重精神障碍"));
        selectedChannel.add(new ServicePackChannel("9", "残疾人"));
        selectedChannel.add(new ServicePackChannel("10", "肺结核"));
        selectedChannel.add(new ServicePackChannel("a", "慢阻肺"));
        selectedChannel.add(new ServicePackChannel("b", "肿瘤"));
        selectedChannel.add(new ServicePackChannel("c", "计划生育特殊家庭"));
        selectedChannel.add(new ServicePackChannel("d", "健康扶贫"));
    }

    /**
     * The same list object is returned every time, so a change made by one caller is seen by every
     * later caller.
     */
    public static List<ServicePackChannel> getSelectedChannel() {
        return selectedChannel;
    }
}
