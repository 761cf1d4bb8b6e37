/*
 * Wraps a printer status message on top of BaseMessageBean. body holds a desc text and a par
 * object that names the printer by machine_sn and gives its status.
 */
package com.bellator.haowawang.data.print;

import com.bellator.haowawang.data.message.BaseMessageBean;

/**
 * 打印机状态消息（printer.status）：par.status 为 none、no_paper、online 或 offline。
 */
public class PrintMessage extends BaseMessageBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private String desc;
        private ParBean par;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public ParBean getPar() {
            return par;
        }

        public void setPar(ParBean par) {
            this.par = par;
        }

        public static class ParBean {
            /**
             * machine_sn is the same String field carried by the printer beans in PrintListBean
             * and BackPrintList, so a message can be matched to a listed printer by comparing
             * these strings.
             */
            private String machine_sn;
            private String status;

            public String getMachine_sn() {
                return machine_sn;
            }

            public void setMachine_sn(String machine_sn) {
                this.machine_sn = machine_sn;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
