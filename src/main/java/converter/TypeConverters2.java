package converter;

/** The type converters of AppDataBase100: its tables hold only INTEGER and TEXT columns, so none are needed. */
public class TypeConverters2 {
}
