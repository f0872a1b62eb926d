/*
 * Names the payment kinds and, through Scored, maps each kind to two Android string resource ids.
 * getScore returns the resource whose name ends in _plural, and getRank returns the resource
 * without that suffix. Callers get ids here and look up the text through Android resources.
 */
package com.quamera.betalingsservice.model.entity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.Scored;

public enum PaymentType implements Scored{

    /**
     * Each constant is its own anonymous subclass so that both getters can differ per kind. A new
     * constant must supply both overrides here, because the enum body has no shared implementation
     * to fall back on.
     */
    BS_PAYMENT (){
        @Override
        public int getScore(){
            return R.string.payment_type_bs_plural;
        }
        @Override
        public int getRank(){
            return R.string.payment_type_bs;
        }
    },
    INVOICE_PAYMENT () {
        @Override
        public int getScore(){
            return R.string.payment_type_invoice_plural;
        }
        @Override
        public int getRank(){
            return R.string.payment_type_invoice;
        }
    },
    COLLECTION_REQUEST_PAYMENT (){
        @Override
        public int getScore(){
            return R.string.payment_type_collection_request_plural;
        }
        @Override
        public int getRank(){
            return R.string.payment_type_collection_request;
        }
    },
    INSTANT (){
        @Override
        public int getScore(){
            return R.string.payment_type_collection_request_plural;
        }
        @Override
        public int getRank(){
            return R.string.payment_type_collection_request;
        }
    },
    PAYONCOMMAND (){
        @Override
        public int getScore(){
            return R.string.payment_type_pay_on_command_plural;
        }
        @Override
        public int getRank(){
            return R.string.payment_type_pay_on_command;
        }
    },
    /**
     * As the last constant, DEFERRED has the highest ordinal, so reordering constants changes
     * ordinal() and the order of values() for any caller that relies on them.
     */
    DEFERRED(){
        @Override
        public int getScore(){
            return R.string.payment_type_deferred_plural;
        }
        @Override
        public int getRank(){
            return R.string.payment_type_deferred;
        }
    }
}
