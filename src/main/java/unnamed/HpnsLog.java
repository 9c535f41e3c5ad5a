package unnamed;

/**
 * The second name some HPNS files use for HpnsLogger.
 */
public class HpnsLog extends HpnsLogger
{
}
