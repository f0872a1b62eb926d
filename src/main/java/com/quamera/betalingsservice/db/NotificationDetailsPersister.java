package com.quamera.betalingsservice.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.util.DateDeserializer;
import com.quamera.betalingsservice.util.LenientDateAdapter;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Here we have custom implementation of {@link StringType}. Here we converting the Java detail of notification attributes to JSON String and json to Java object.
 * <br/> Implementation converts Java custom bean type to database string field by converting POJO to JSON string.
 * </br>Fetching the JSON string from SQLDatabase and converting Gson to POJO.
 */

public final class NotificationDetailsPersister extends StringType {
    /**
     * ORMLite works through this one shared instance, since the constructor is private.
     */
    private static final NotificationDetailsPersister INSTANCE = new NotificationDetailsPersister();

    /**
     * Maps DetailEntity, as the only class, to a string column.
     */
    private NotificationDetailsPersister() {
        super(SqlType.STRING, new Class[]{DetailEntity.class});
    }

    /**
     * @return singleton instance of the class.
     */
    public static NotificationDetailsPersister getSingleton() {
        return INSTANCE;
    }

    /**
     * @return instance of the gson
     */
    private Gson getGson() {
        // A new Gson is built on every conversion; no instance is kept between calls.
        final GsonBuilder builder = new GsonBuilder();

        // Register the adapters for the Date type
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        builder.registerTypeAdapter(Date.class, new LenientDateAdapter());
        return builder.create();
    }

    /**
     * converting Gson from POJO object
     *
     * @param myClass DetailEntity
     * @return converted string from object
     */
    private String getJsonFromMyFieldClass(final DetailEntity myClass) {


        return getGson().toJson(myClass);
    }

    /**
     * converting Gson to Java object
     *
     * @param json String representation of JSON object
     * @return DetailEntity parsed from the json
     */
    private DetailEntity getMyFieldClassFromJson(final String json) {

        final Type myClassType = new TypeToken<DetailEntity>() {
        }.getType();


        return getGson().fromJson(json, myClassType);
    }

    @SuppressWarnings("Override")
    @Override
    public Object javaToSqlArg(final FieldType fieldType, final Object javaObject) {

        // Any non-null value other than a DetailEntity throws ClassCastException here.
        final DetailEntity DetailEntity = (DetailEntity) javaObject;

        // A null entity is stored as a null column, not as the JSON text "null".
        return DetailEntity != null
                ? getJsonFromMyFieldClass(DetailEntity)
                : null;
    }

    @SuppressWarnings("Override")
    @Override
    public Object sqlArgToJava(final FieldType fieldType, final Object sqlArg, final int columnPos) {
        // A null column reads back as null. A non-null value must be a String holding DetailEntity
        // JSON.
        return sqlArg != null
                ? getMyFieldClassFromJson((String) sqlArg)
                : null;
    }
}
