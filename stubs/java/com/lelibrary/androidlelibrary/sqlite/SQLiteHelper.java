/* Stand-in for the maker's device library (not available from any registry): the app's local SQLite
   database, with the tables the app writes and one table per SqLite*Model class. */
package com.lelibrary.androidlelibrary.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lelibrary.db";
    private static final int DATABASE_VERSION = 1;

    /** Tables mapped by the SqLite*Model classes. */
    private static final List<Class<?>> MODELS = Arrays.<Class<?>>asList(
            SqLiteAssignedDeviceModel.class, SqLiteFailAssignedDeviceModel.class,
            SqLiteSuccessAssociatedDeviceModel.class, SqLiteQCInfoModel.class, SqLiteQCInfoHistoryModel.class,
            SqLiteSmartDeviceTypeModel.class, SqLiteSmartDeviceTypeConfigModel.class, SqLiteWhiteListDeviceModel.class);

    /** Tables the app fills with its own SQL. */
    private static final String[] APP_TABLES = {
            "CREATE TABLE Location (Id INTEGER PRIMARY KEY AUTOINCREMENT, StoreId INTEGER, StoreName TEXT,"
                    + " Latitude TEXT, Longitude TEXT, Address TEXT, Country TEXT, Email TEXT, Phone TEXT,"
                    + " Mobile TEXT, OutletCode TEXT)",
            "CREATE TABLE Cooler (Id INTEGER PRIMARY KEY AUTOINCREMENT, AssetId INTEGER, CoolerId TEXT,"
                    + " CoolerType TEXT, ControllerId TEXT, ControllerType TEXT, TagId TEXT, TagType TEXT,"
                    + " TagTypeFileName TEXT, TagTypeSTMFileName TEXT, ReferenceLatitude REAL,"
                    + " ReferenceLongitude REAL, CurrentLatitude REAL, CurrentLongitude REAL, TechnicalId TEXT,"
                    + " Status TEXT, StoreName TEXT, StoreId INTEGER, SmartDeviceSerial TEXT, SmartDeviceMac TEXT)",
            "CREATE TABLE UnassignedDevice (Id INTEGER PRIMARY KEY AUTOINCREMENT, SmartDeviceId INTEGER,"
                    + " SmartDeviceTypeId INTEGER, SerialNumber TEXT, MacAddress TEXT, IBeaconUuid TEXT,"
                    + " IBeaconMajor INTEGER, IBeaconMinor INTEGER, EddystoneUid TEXT, EddystoneNameSpace TEXT,"
                    + " EddystoneURL TEXT, PrimarySASToken TEXT, SecondarySASToken TEXT, UserId INTEGER,"
                    + " DefaultPassword TEXT, PasswordGroup1 TEXT, PasswordGroup2 TEXT, PasswordGroup3 TEXT,"
                    + " PasswordGroup4 TEXT, PasswordGroup5 TEXT)",
            "CREATE TABLE DeviceCommand (Id INTEGER PRIMARY KEY AUTOINCREMENT, SmartDeviceId INTEGER,"
                    + " Command TEXT, Data TEXT, CreatedOn TEXT)",
    };

    private static SQLiteHelper instance;
    private static Context instanceContext;

    private SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** The shared database, opened anew when the application context changes. */
    public static synchronized SQLiteDatabase getWritableDatabaseInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instanceContext != appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new SQLiteHelper(appContext);
            instanceContext = appContext;
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : APP_TABLES) {
            db.execSQL(sql);
        }
        for (Class<?> model : MODELS) {
            db.execSQL(SqLiteModel.createTableSql(model));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // one schema version so far: nothing to upgrade
    }
}
