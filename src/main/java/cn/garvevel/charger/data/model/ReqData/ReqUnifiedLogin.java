/*
 * Request body for the unified login call, where loginType selects the login mode and info carries
 * only the credential fields for that mode. Each InfoDTO constructor fills one field set and
 * leaves the rest null. The class is marked with the EncryptType annotation from
 * EncryptFieldAnnotation.
 */
package cn.garvevel.charger.data.model.ReqData;

import cn.garvevel.charger.util.annotation.EncryptFieldAnnotation;

@EncryptFieldAnnotation.EncryptType
public class ReqUnifiedLogin {

    public Integer loginType;
    public InfoDTO info;

    /**
     * Holds the credentials for every login mode, and only the fields set by the chosen
     * constructor are non-null.
     */
    public static class InfoDTO {

        public String phoneNum;
        public String smsCode;
        public String password;
        public String code;
        public String verifyId;
        public String verifyToken;
        public String appKey;

        public InfoDTO(String phoneNum, String password) {
            this.password = password;
            this.phoneNum = phoneNum;
        }

        /**
         * The isWx flag is never read; it only gives this constructor a different signature from
         * the other overloads.
         */
        public InfoDTO(String code, String phoneNum, String smsCode, boolean isWx) {
            this.code = code;
            this.phoneNum = phoneNum;
            this.smsCode = smsCode;
        }


        /**
         * The isSms flag is never read; it only tells this overload apart from the two-String
         * constructor.
         */
        public InfoDTO(String phoneNum, String smsCode, boolean isSms) {
            this.phoneNum = phoneNum;
            this.smsCode = smsCode;
        }


        /**
         * The isWx flag is never read; it only tells this overload apart from the other
         * constructors.
         */
        public InfoDTO(String code, boolean isWx) {
            this.code = code;
        }

        /**
         * This overload sets only the token-based verification fields and leaves the phone and
         * code fields null.
         */
        public InfoDTO(String verifyToken, String verifyId, String appKey) {
            this.verifyToken = verifyToken;
            this.verifyId = verifyId;
            this.appKey = appKey;
        }
    }
}
