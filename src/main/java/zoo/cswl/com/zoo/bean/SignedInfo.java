/*
 * Plain data holder for a user's check-in state: the date of the last check-in and a per-day list
 * for the current month, read and written through getters and setters.
 */
package zoo.cswl.com.zoo.bean;

import java.util.List;

public class SignedInfo {
    private String       signDay;//最近一次签到的日期
    private List<Integer> signDetails;//本月签到详细(朔日为下标，值为1表示已签到)

    public String getSignDay() {
        return signDay;
    }

    public void setSignDay(String signDay) {
        this.signDay = signDay;
    }

    public List<Integer> getSignDetails() {
        return signDetails;
    }

    public void setSignDetails(List<Integer> signDetails) {
        this.signDetails = signDetails;
    }
}
