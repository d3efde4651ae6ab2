package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 支付时可用的优惠
 */
public class DiscountInfos {

    private String discountFlag;//"N" 表示没有可用优惠
    private DefaultDiscountBean defaultDiscount;
    private OptimumBean optimum;
    private List<RebateBeanX> rebate;
    private List<UsableCouponBeanX> usableCoupon;
    private int udTotalNumber;

    public String getDiscountFlag() {
        return discountFlag;
    }

    public DefaultDiscountBean getDefaultDiscount() {
        return defaultDiscount;
    }

    public OptimumBean getOptimum() {
        return optimum;
    }

    public List<RebateBeanX> getRebate() {
        return rebate;
    }

    public List<UsableCouponBeanX> getUsableCoupon() {
        return usableCoupon;
    }

    public int getUdTotalNumber() {
        return udTotalNumber;
    }

    public static class DefaultDiscountBean {

        private double totalAmount;

        public double getTotalAmount() {
            return totalAmount;
        }
    }

    public static class OptimumBean {

        private String discountType;//优惠类型，C：代金券；Y：福利币折扣券
        private RebateBean rebate;
        private UsableCouponBean usableCoupon;

        public String getDiscountType() {
            return discountType;
        }

        public RebateBean getRebate() {
            return rebate;
        }

        public UsableCouponBean getUsableCoupon() {
            return usableCoupon;
        }

        public static class RebateBean {

            private String mark;
            private String discountId;
            private double discountRate;
            private double actualAmount;
            private double discountAmount;
            private String rCoinFlag;
            private String yCoinFlag;

            public String getMark() {
                return mark;
            }

            public String getDiscountId() {
                return discountId;
            }

            public double getDiscountRate() {
                return discountRate;
            }

            public double getActualAmount() {
                return actualAmount;
            }

            public double getDiscountAmount() {
                return discountAmount;
            }

            public String getrCoinFlag() {
                return rCoinFlag;
            }

            public String getyCoinFlag() {
                return yCoinFlag;
            }
        }

        public static class UsableCouponBean {

            private String mark;
            private String couponCode;
            private double actualAmount;
            private double couponAmount;
            private String rCoinFlag;
            private String yCoinFlag;

            public String getMark() {
                return mark;
            }

            public String getCouponCode() {
                return couponCode;
            }

            public double getActualAmount() {
                return actualAmount;
            }

            public double getCouponAmount() {
                return couponAmount;
            }

            public String getrCoinFlag() {
                return rCoinFlag;
            }

            public String getyCoinFlag() {
                return yCoinFlag;
            }
        }
    }

    public static class RebateBeanX {

        private String mark;
        private String discountId;
        private double discountRate;
        private double actualAmount;
        private double discountAmount;
        private String rCoinFlag;
        private String yCoinFlag;
        private String effectEndStr;
        private String gameStr;
        private String memo;

        public String getMark() {
            return mark;
        }

        public String getDiscountId() {
            return discountId;
        }

        public double getDiscountRate() {
            return discountRate;
        }

        public double getActualAmount() {
            return actualAmount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public String getrCoinFlag() {
            return rCoinFlag;
        }

        public String getyCoinFlag() {
            return yCoinFlag;
        }

        public String getEffectEndStr() {
            return effectEndStr;
        }

        public String getGameStr() {
            return gameStr;
        }

        public String getMemo() {
            return memo;
        }
    }

    public static class UsableCouponBeanX {

        private String mark;
        private String couponCode;
        private String couponType;
        private double actualAmount;
        private double couponAmount;
        private double minConsumeAmout;
        private String rCoinFlag;
        private String yCoinFlag;
        private String effectEndStr;
        private String useGameStr;
        private List<MemosBeanX> memos;

        public String getMark() {
            return mark;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public String getCouponType() {
            return couponType;
        }

        public double getActualAmount() {
            return actualAmount;
        }

        public double getCouponAmount() {
            return couponAmount;
        }

        public double getMinConsumeAmout() {
            return minConsumeAmout;
        }

        public String getrCoinFlag() {
            return rCoinFlag;
        }

        public String getyCoinFlag() {
            return yCoinFlag;
        }

        public String getEffectEndStr() {
            return effectEndStr;
        }

        public String getUseGameStr() {
            return useGameStr;
        }

        public List<MemosBeanX> getMemos() {
            return memos;
        }

        public static class MemosBeanX {

            private String ruleMemo;

            public String getRuleMemo() {
                return ruleMemo;
            }
        }
    }
}
