package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 消息列表中的一条消息
 */
public class MessageInfo {

    private String resultId;
    private String title;
    private String msgIcon;
    private String publishtime;
    private String expiretime;
    private String hasRead;//"N" 表示未读
    private ContentBean content;

    public String getResultId() {
        return resultId;
    }

    public String getTitle() {
        return title;
    }

    public String getMsgIcon() {
        return msgIcon;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public String getHasRead() {
        return hasRead;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private String type;
        private ContentTextBean contentText;
        private ContentImgBean contentImg;
        private ContentButtonBean contentButton;

        public String getType() {
            return type;
        }

        public ContentTextBean getContentText() {
            return contentText;
        }

        public ContentImgBean getContentImg() {
            return contentImg;
        }

        public ContentButtonBean getContentButton() {
            return contentButton;
        }

        public static class ContentTextBean {

            private String title;
            private String content;
            private String desc;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getDesc() {
                return desc;
            }
        }

        public static class ContentImgBean {

            private String imgUrl;
            private String imgInfo;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getImgInfo() {
                return imgInfo;
            }
        }

        public static class ContentButtonBean {

            private String mainType;
            private String mainId;
            private String receiveFlag;
            private String requestUrl;
            private String buttonText;
            private String buttonTextTwo;

            public String getMainType() {
                return mainType;
            }

            public String getMainId() {
                return mainId;
            }

            public String getReceiveFlag() {
                return receiveFlag;
            }

            public String getRequestUrl() {
                return requestUrl;
            }

            public String getButtonText() {
                return buttonText;
            }

            public String getButtonTextTwo() {
                return buttonTextTwo;
            }
        }
    }
}
