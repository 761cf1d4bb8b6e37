/*
 * Flat bean of seven strings describing a merchant's business licence and legal person, extending
 * JsonBean rather than RestBean and without a data wrapper. Its field names match fields of the
 * CustomerInfoBean records in this package, but it is a separate type with no conversion between
 * them.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.JsonBean;

public class MerchantValid extends JsonBean {

        /**
         * Stored as given; null until set.
         */
        private String name;
        private String business_license_no;
        /**
         * The three image fields are plain strings; nothing here loads, checks or requires them.
         */
        private String business_license_img;
        private String legal_person;
        /**
         * Stored as given, with no format or length checks; an empty or null number passes
         * through.
         */
        private String legal_person_idcard_no;
        private String legal_person_idcard_img_front;
        private String legal_person_idcard_img_end;

        /**
         * Returns the merchant name as stored, null when unset.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBusiness_license_no() {
            return business_license_no;
        }

        public void setBusiness_license_no(String business_license_no) {
            this.business_license_no = business_license_no;
        }

        public String getLegal_person() {
            return legal_person;
        }

        public void setLegal_person(String legal_person) {
            this.legal_person = legal_person;
        }

        public String getLegal_person_idcard_no() {
            return legal_person_idcard_no;
        }

        public void setLegal_person_idcard_no(String legal_person_idcard_no) {
            this.legal_person_idcard_no = legal_person_idcard_no;
        }

        public String getLegal_person_idcard_img_front() {
            return legal_person_idcard_img_front;
        }

        public void setLegal_person_idcard_img_front(String legal_person_idcard_img_front) {
            this.legal_person_idcard_img_front = legal_person_idcard_img_front;
        }

        public String getLegal_person_idcard_img_end() {
            return legal_person_idcard_img_end;
        }

        public void setLegal_person_idcard_img_end(String legal_person_idcard_img_end) {
            this.legal_person_idcard_img_end = legal_person_idcard_img_end;
        }

        public String getBusiness_license_img() {
            return business_license_img;
        }

        public void setBusiness_license_img(String business_license_img) {
            this.business_license_img = business_license_img;
        }
    }
