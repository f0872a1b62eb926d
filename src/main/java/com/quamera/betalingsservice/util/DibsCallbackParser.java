package com.quamera.betalingsservice.util;

import android.net.Uri;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.CardType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class DibsCallbackParser {
    private static final String DIBS_CALLBACK_PREFIX = "dibscallback://?";
    private static final String DIBS_CALLBACK_ADD_CARD_PREFIX = "dibscallback://addCardResponse?";
    private static final String KEY_TRANSACT = "transact";
    private static final String KEY_CARD_NO_MASK = "cardnomask";
    private static final String KEY_CARD_PREFIX = "cardprefix";
    private static final String KEY_CARD_EXPIRATION_DATE = "cardexpdate";
    private static final String KEY_CARD_TYPE = "cardtype";
    private static final String EXPIRATION_DATE_FORMAT = "yyMM";

    @Inject
    public DibsCallbackParser() {
        // don't have external dependencies
    }

    /**
     * Types are tried in a fixed order (MTRO, MC, VISA, ELEC, DK), so a code listed under two
     * types resolves to the earlier one. A missing cardtype parameter or an unlisted code gives
     * UNKNOWN.
     */
    private CardType parseCardType(Uri callbackUri) {
        String cardType = callbackUri.getQueryParameter(KEY_CARD_TYPE);
        if (Arrays.asList(CardType.MTRO.getNames()).contains(cardType)) {
            return CardType.MTRO;
        }
        if (Arrays.asList(CardType.MC.getNames()).contains(cardType)) {
            return CardType.MC;
        }
        if (Arrays.asList(CardType.VISA.getNames()).contains(cardType)) {
            return CardType.VISA;
        }
        if (Arrays.asList(CardType.ELEC.getNames()).contains(cardType)) {
            return CardType.ELEC;
        }
        if (Arrays.asList(CardType.DK.getNames()).contains(cardType)) {
            return CardType.DK;
        }
        return CardType.UNKNOWN;
    }

    /**
     * Builds mask by keeping the prefix and appending the lowercased rest of the masked number
     * that follows the prefix length
     */
    private String buildMask(String prefix, String noMask) {
        // Both values must be present and the masked number at least as long as the prefix, or
        // substring throws. With the example URL, prefix 444779 and cardnomask 444779_1441 give
        // 444779_1441.
        String tail = noMask.substring(prefix.length()).toLowerCase();
        return prefix.concat(tail);
    }

    /**
     * Build expected Payment Method model java object
     * Example of input URL:
     * {@code dibscallback://?cardnomask=444779_1441&cardprefix=444779&transact=98192970&testcard=yes&cardexpdate=1512&typeofpayment=Visa&cardtype=V-1}
     *
     * @param url URL which contains such information as bank card PSP ticket, masked number and
     *            others
     * @return {@code Card} with mask, expiry, cardType, pspTicketId, dibsReturnParameters
     * @throws ParseException if the expiration date cannot be parsed
     */
    public Card parseCallback(String url) throws ParseException {
        Uri callbackUri = Uri.parse(url);
        Card card = new Card();
        String paymentExpiry = callbackUri.getQueryParameter(KEY_CARD_EXPIRATION_DATE);
        // Without an expiry the card comes back empty: no ticket, mask, type or return parameters
        // are set.
        if (paymentExpiry == null) {
            return card;
        }

        // The value is a two-digit year followed by a month; an unparsable value throws
        // ParseException out of this method.
        card.setExpiry(new SimpleDateFormat(EXPIRATION_DATE_FORMAT).parse(paymentExpiry));
        card.setPspTicketId(callbackUri.getQueryParameter(KEY_TRANSACT));
        card.setMask(buildMask(callbackUri.getQueryParameter(KEY_CARD_PREFIX),
                callbackUri.getQueryParameter(KEY_CARD_NO_MASK)));
        // Strips either callback prefix and leaves the raw query string, e.g.
        // cardnomask=444779_1441&cardprefix=444779&... Neither prefix contains the other, so the
        // order of the two replaces does not matter.
        card.setDibsReturnParameters(url.replace(DIBS_CALLBACK_PREFIX, "")
                .replace(DIBS_CALLBACK_ADD_CARD_PREFIX, ""));
        // An IllegalArgumentException during type matching sets the type to UNKNOWN instead of
        // failing the whole parse.
        try {
            card.setCardType(parseCardType(callbackUri));
        } catch (IllegalArgumentException e) {
            card.setCardType(CardType.UNKNOWN);
        }

        return card;
    }
}
