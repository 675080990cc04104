package com.renredex.highfrequencytonesignalgenerator.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.renredex.highfrequencytonesignalgenerator.data.converter.WaveTypeConverter
import com.renredex.highfrequencytonesignalgenerator.data.dao.ToneDao
import com.renredex.highfrequencytonesignalgenerator.tone.Tone

/**
 * Room finds the hand-written AppDatabase_Impl by name, so it must stay in this package.
 */
@Database(entities = [Tone::class], version = 1)
@TypeConverters(WaveTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * AppDatabase_Impl implements the getter of this property as getToneDao.
     */
    abstract val toneDao: ToneDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock sees a fully built instance once another
         * thread has set it.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * One instance per process, safe to call from any thread; building it does not open the
         * file, which happens on the first query.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // A second check inside the lock means two threads racing on the first call build
                // only one database. Using the application context keeps the singleton from
                // holding an Activity.
                instance ?: Room.databaseBuilder(
                    context.applicationContext, AppDatabase::class.java, "tones.db"
                ).build().also { instance = it }
            }
    }
}
