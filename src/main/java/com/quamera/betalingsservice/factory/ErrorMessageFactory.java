/*
 * Builds per-field lookup tables that map numeric validation error codes to string resource ids
 * for the messages shown to the user. Each public method creates a new SparseArray and fills it
 * with put calls. Every key is the integer value of an error-code resource, read through the
 * injected ResourceHelper, and every value is an R.string id. Because each call returns a fresh
 * table, a caller that changes its table does not affect tables returned by other calls.
 */
package com.quamera.betalingsservice.factory;

import android.util.SparseArray;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;

public class ErrorMessageFactory {

    /**
     * Resolver for every key in every table; it is filled by field injection, so on an instance
     * built with plain new it stays null and the first table method throws NullPointerException.
     */
    @Inject
    private
    ResourceHelper resourceResolver;

    /**
     * Field injection runs after this constructor returns, so nothing here may use
     * resourceResolver.
     */
    @Inject
    public ErrorMessageFactory() {
    }


    // Error codes are stored as integer resources; resolve the resource id to its value
    private int mapErrorCode(final int errorTypeId){

        // Called once per put, so every table build reads the code resources again instead of
        // caching them.
        return resourceResolver.getIntegerValue(errorTypeId);

    }

    /**
     * Base table for amount fields with the empty and below-minimum entries only;
     * ftpAmountErrorsWithMax extends a fresh copy of it.
     */
    private SparseArray<Integer> ftpAmountErrors(){

        SparseArray<Integer> errors =new SparseArray<>();


        // Keys come from resources, so if two code resources held the same integer, the later put
        // would replace the earlier entry (SparseArray.put overwrites).
        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_amount_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_ftp_amount_not_less_than_zero);

        return errors;

    }


    /**
     * Covers all four general codes: empty, below minimum, above maximum and wrong format. A code
     * with no entry gives null from get(key), or the caller's fallback from get(key, fallback).
     */
    public SparseArray<Integer> accountNumberErrors(){

        SparseArray<Integer> errors =new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_account_number_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_account_number_less_than_minimum_length);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_account_number_more_than_maximum_length);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_account_number_wrong_format);

        return errors;
    }

    /**
     * Same four codes as accountNumberErrors, put in a different order; the order does not change
     * lookups while the four keys differ.
     */
    public SparseArray<Integer> budgetErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_empty_budget);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_wrong_budget_format);
        errors.put( mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_budget_less_than_minim_value);
        errors.put( mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_budget_more_than_maxim_value);

        return errors;
    }
    /**
     * Has no above-maximum entry, so that code finds nothing in this table.
     */
    public SparseArray<Integer> cprErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_cpr_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_cpr_less_than_minimum_length);
        errors.put( mapErrorCode(R.integer.error_wrong_format_code), R.string.error_cpr_wrong_format);

        return errors;
    }


    public SparseArray<Integer> customerNumberErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_customer_number_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_customer_number_less_than_minimum_length);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_customer_number_more_than_maximum_length);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_customer_number_wrong_format);

        return errors;
    }


    public SparseArray<Integer> debtorGroupNumberErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_debtor_group_number_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_debtor_group_number_less_than_minimum_length);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_debtor_group_number_more_than_maximum_length);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_debtor_group_number_wrong_format);

        return errors;
    }

    /**
     * Only wrong format is mapped; an empty address code finds no message here.
     */
    public SparseArray<Integer> emailErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_email_address_wrong_format);

        return errors;
    }

    /**
     * Only an empty address gets a specific message; above maximum falls back to the generic
     * unknown-error text.
     */
    public SparseArray<Integer> ftpAddressErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_address_mandatory);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_default_unknown_error);

        return errors;
    }

    /**
     * Starts from a fresh ftpAmountErrors table and adds the above-maximum entry, so the base
     * table handed out by later calls never contains it.
     */
    public SparseArray<Integer> ftpAmountErrorsWithMax(){

        SparseArray<Integer> errors = ftpAmountErrors();

        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_ftp_amount_exeeds_max_value);

        return errors;
    }


    /**
     * Same shape as ftpAddressErrors: a mandatory-field message for empty and the unknown-error
     * text for above maximum.
     */
    public SparseArray<Integer> ftpCityErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_city_mandatory);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_default_unknown_error);

        return errors;
    }

    /**
     * Both mapped codes give the same unknown-error message; every other code finds no entry.
     */
    public SparseArray<Integer> genericErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_default_unknown_error);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_default_unknown_error);

        return errors;
    }



    /**
     * Three entries: empty, below minimum and above maximum.
     */
    public SparseArray<Integer> creditorIdentifierErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_creditor_identifier_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_ftp_creditor_identifier_less_than_minim_length);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_ftp_creditor_identifier_less_than_minim_length);

        return errors;
    }
    /**
     * The only table that uses the error_greater_than_range_value code, in addition to the three
     * codes for empty, below minimum and above maximum.
     */
    public SparseArray<Integer> dueDateErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_due_date_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_ftp_due_date_in_past);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_ftp_due_date_card_expired);
        // A fourth code resource, so this table has four keys as long as its value differs from
        // the other three codes.
        errors.put(mapErrorCode(R.integer.error_greater_than_range_value), R.string.error_ftp_due_date_max_one_year);

        return errors;
    }

    /**
     * An empty name maps to the minimum-length message, so the caller shows that text for both an
     * empty name and a short one.
     */
    public SparseArray<Integer> ftpNameErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_name_less_than_minim_length);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_ftp_name_wrong_format);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_default_unknown_error);

        return errors;
    }


    /**
     * Holds the same three entries as ftpNameErrors; each call still builds its own table.
     */
    public SparseArray<Integer> ftpNameLengthErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_name_less_than_minim_length);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_ftp_name_wrong_format);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_default_unknown_error);

        return errors;
    }


    /**
     * The only table with an entry for error_luhn_check.
     */
    public SparseArray<Integer> getPaymentIdentifierError(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_payment_identifier_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_message_ftp_payment_limit_message);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_ftp_payment_identifier_wrong_characters);
        // Adds a checksum failure as a fourth key, beside the empty, below-minimum and
        // wrong-format codes.
        errors.put(mapErrorCode(R.integer.error_luhn_check), R.string.error_luhn_check);

        return errors;
    }

    /**
     * Above maximum falls back to the unknown-error text, as in the other address fields.
     */
    public SparseArray<Integer> postalCodeErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_ftp_postal_code_mandatory);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_ftp_postal_code_wrong_format);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_default_unknown_error);

        return errors;
    }

    /**
     * Only the empty code is mapped; any other code finds no entry.
     */
    public SparseArray<Integer> firstNameErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_firstname_empty);

        return errors;
    }

    /**
     * Mirrors firstNameErrors with the last-name message.
     */
    public SparseArray<Integer> lastNameErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_lastname_empty);

        return errors;
    }


    /**
     * Four entries covering the general codes, as in accountNumberErrors.
     */
    public SparseArray<Integer> pbsNumberErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_pbs_number_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_pbs_number_less_than_minimum_length);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_pbs_number_more_than_maximum_length);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_pbs_number_wrong_format);

        return errors;
    }

    /**
     * Four entries covering the general codes, each with a registration-number message.
     */
    public SparseArray<Integer> registrationNumberErrors(){

        SparseArray<Integer> errors = new SparseArray<>();

        errors.put(mapErrorCode(R.integer.error_empty_string_code), R.string.error_registration_number_empty);
        errors.put(mapErrorCode(R.integer.error_less_than_minimum_value_code), R.string.error_registration_number_less_than_minimum_length);
        errors.put(mapErrorCode(R.integer.error_more_than_maximum_value_code), R.string.error_registration_number_more_than_maximum_length);
        errors.put(mapErrorCode(R.integer.error_wrong_format_code), R.string.error_registration_number_wrong_format);

        return errors;
    }


}
