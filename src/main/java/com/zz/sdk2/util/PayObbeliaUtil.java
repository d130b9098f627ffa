/*
 * Runs an in-app purchase through the obbelia payment library as a series of steps. tryPay builds
 * a MyPurchaseProcess, and the caller then alternates waitNext and next to move through the STATE
 * sequence: first a local login step, then billing. The billing step starts the payment activity.
 * The host activity's result must be passed to the handle from getActivityHandle, so that the
 * response's billing status can set the state to BILL or record an error. One more waitNext then
 * turns BILL into SUCCESS, which is the state isFinished checks.
 */
package com.zz.sdk2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zz.sdk2.IActivityHandle;
import com.zz.sdk2.IPurchaseFeedback;
import com.zz.sdk2.IPurchaseProcess;

import obbelia.PaymentRequest;
import obbelia.PaymentResponse;

/**
 * 付费
 */
public class PayObbeliaUtil {

    /**
     * One shared instance with no state of its own; clean drops it so the next getInstance call
     * creates a new one.
     */
    private static PayObbeliaUtil sInstance;

    /**
     * The context is handed to a constructor that ignores it, so only the first caller's context
     * is ever passed in.
     */
    public synchronized static PayObbeliaUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PayObbeliaUtil(context);
        }

        return sInstance;
    }

    public synchronized static void clean() {
        sInstance = null;
    }

    private PayObbeliaUtil(Context context) {
    }

    /**
     * Returns null when the service id or secret is missing, or when building the process throws,
     * so callers must check for null before stepping.
     */
    public IPurchaseProcess tryPay(Activity activity, String serviceId, String appSecret,
                                   String display, String productName) {
        if (serviceId == null || appSecret == null) {
            return null;
        }
        try {
            return new MyPurchaseProcess(activity, serviceId, appSecret, display, productName);
        } catch (Exception e) {
            return null;
        }
    }

    static class MyPurchaseProcess extends IPurchaseProcess {
        final Activity mHost;
        final String serviceId;
        final String appSecret;
        final String display;
        final String productName;
        /**
         * Current step, written both by the waitNext and next pair and by the activity-result
         * handler.
         */
        STATE mCur;

        /**
         * Results carrying any other request code are refused by returning false, leaving them for
         * other handlers.
         */
        private static final int REQUEST_CODE = 201401;

        public MyPurchaseProcess(Activity activity, String serviceId,
                                 String appSecret, String display, String productName) {
            mHost = activity;
            this.serviceId = serviceId;
            this.appSecret = appSecret;
            this.display = display;
            this.productName = productName;
            mCur = STATE.INVALID;
        }

        @Override
        public IActivityHandle getActivityHandle() {
            return new IActivityHandle() {
                @Override
                public boolean onActivityResultControl(int requestCode, int resultCode, Intent data) {
                    if(!isValid() || requestCode != REQUEST_CODE) {
                        return false;
                    }

                    // error
                    if (data == null) {
                        // A null intent records an empty error but does not return early, so
                        // execution still reaches the result-code check and set_finish below.
                        set_error("");
                    }

                    // success
                    if (resultCode == Activity.RESULT_OK) {
                        PaymentResponse response = new PaymentResponse(data);
                        response.getBillingStatus();

                        Logger.d("- billing_status:  " + response.getBillingStatus());
                        Logger.d("- credit_amount:   " + response.getCreditAmount());
                        Logger.d("- credit_name:     " + response.getCreditName());
                        Logger.d("- message_id:      " + response.getMessageId());
                        Logger.d("- payment_code:    " + response.getPaymentCode());
                        Logger.d("- price_amount:    " + response.getPriceAmount());
                        Logger.d("- price_currency:  " + response.getPriceCurrency());
                        Logger.d("- product_name:    " + response.getProductName());
                        Logger.d("- service_id:      " + response.getServiceId());
                        Logger.d("- user_id:         " + response.getUserId());

                        // billing status: 1 pending, 2 billed, 3 failed
                        switch (response.getBillingStatus()) {
                            case 1:
                                set_error(PayDesc.PENDING);
                                break;

                            case 2:
                                mCur = STATE.BILL;
                                break;

                            case 3:
                                set_error(PayDesc.FAILED);
                                break;

                            default:
                                set_error(PayDesc.FAILED);
                                break;
                        }
                    }
                    // Every matching result ends the step, whether it succeeded or not, and
                    // returns true to mark it consumed.
                    set_finish();
                    return true;
                }
            };
        }

        @Override
        public String getDesc(Context context) {
            return super.getDesc(context);
        }

        @Override
        public boolean waitNext() {
            // Waits through the inherited wait_finish before reading mCur, because the state set
            // by the finished step decides the next one.
            wait_finish();
            switch (mCur) {
                case INVALID:
                    mCur = STATE.LOGIN_READY;
                    break;

                case LOGIN:
                    mCur = STATE.BILL_READY;
                    break;

                case BILL:
                    // There is no break here, so this falls into default: SUCCESS is stored and
                    // false is returned without set_ready, which makes isFinished true while
                    // waitNext reports no further step.
                    mCur = STATE.SUCCESS;
                    // no further step after billing

                default:
                    return false;
            }
            set_ready();
            return true;
        }

        @Override
        public boolean next() {
            // Marks the step as running before dispatching; any state not ready to run is finished
            // at once and returns false.
            set_run();
            switch (mCur) {
                case LOGIN_READY:
                    mCur = STATE.LOGIN_ING;
                    tryLogin(mHost);
                    break;

                case BILL_READY:
                    mCur = STATE.BILL_ING;
                    callBilling(mHost);
                    break;

                default:
                    set_finish();
                    return false;
            }
            return true;
        }

        @Override
        public int cur() {
            // Ranges from 0 for INVALID to 7 for SUCCESS.
            return mCur.ordinal();
        }

        @Override
        public int total() {
            // __MAX__ has ordinal 8, so this gives 7, which equals SUCCESS's ordinal; cur()
            // reaches total() exactly at success.
            return STATE.__MAX__.ordinal() - 1;
        }

        @Override
        public boolean isFinished() {
            return (mCur == STATE.SUCCESS);
        }

        @Override
        public void done() {

        }

        @Override
        public IPurchaseFeedback feedback() {
            return null;
        }

        /**
         * The login step starts no activity: it sets LOGIN and finishes straight away, so the
         * following waitNext moves on to BILL_READY.
         */
        private void tryLogin(Activity context) {
            mCur = STATE.LOGIN;
            set_finish();
        }

        public void callBilling(Activity context) {
            PaymentRequest.PaymentRequestBuilder b = new PaymentRequest.PaymentRequestBuilder();
            b.setDisplayString(display);
            b.setService(serviceId, appSecret);
            b.setProductName(productName);
            b.setConsumable(true);

            PaymentRequest request = b.build();
            // The outcome comes back through onActivityResultControl of the handle above, matched
            // on REQUEST_CODE.
            context.startActivityForResult(request.toIntent(context), REQUEST_CODE);
        }

        public void callCheck(String tid) {

        }

        /**
         * Every constant overrides desc with its own text, so the shared desc that returns
         * toString is not reached by any of these four.
         */
        enum PayDesc implements IPurchaseProcess.IPayDesc {

            NOT_SENT {
                @Override
                public String desc(Context context) {
                    return "no payment has been made";
                }
            },
            PENDING {
                @Override
                public String desc(Context context) {
                    return "payment is still pending";
                }
            },
            BILLED {
                @Override
                public String desc(Context context) {
                    return "successful";
                }
            },
            FAILED {
                @Override
                public String desc(Context context) {
                    return "payment failed";
                }
            };

            @Override
            public String desc(Context context) {
                return toString();
            }
        }
    }

    /**
     * Order matters because cur and total work on ordinals; __MAX__ must stay last and SUCCESS
     * just before it for cur() to equal total() at the end.
     */
    enum STATE {
        INVALID, LOGIN_READY, LOGIN_ING, LOGIN, BILL_READY, BILL_ING, BILL, SUCCESS, __MAX__
    }
}
