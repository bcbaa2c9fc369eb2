package base;

public class Ordering {
}
