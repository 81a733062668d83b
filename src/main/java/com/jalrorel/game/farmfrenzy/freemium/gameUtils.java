/*
 * Keeps a shared static list of moving objects, each an int array moved along a straight line one
 * step per tick. It also holds a star counter animation and small integer math and time helpers.
 * addLetit appends objects, nextLetit moves them and marks finished ones with DEL, and gcLetit
 * compacts the list. When an object with element 13 equal to 1 finishes, it raises
 * startChangeStars, and calcStars then eases forStarsAnim to zero.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class gameUtils 
{
    /**
     * Indices of each object array: 0 state (DEL when finished), 1 last step time, 2-3 target, 4-5
     * start, 6 path length, 7 distance covered, 8-9 current position, 12 start delay, 13 star
     * trigger. The list is null when empty.
     */
    public static int[][] letitVse;

    public static void addLetit(int[] newLetit) // добавить движующийся объект
    {
        if (letitVse == null) {
            letitVse = new int[1][]; // создаём массив размером в 1 элемент
            letitVse[0] = newLetit;
        } else {
            int[][] tmpArr;
            
            // The list grows by one on each add and copies only references, so the stored arrays
            // are the caller's own and later changes to them show here.
            tmpArr = new int[letitVse.length + 1][];
            
            for (int i = 0; i < letitVse.length; i++) {
                tmpArr[i] = letitVse[i];
            }
            tmpArr[letitVse.length] = newLetit;
            
            letitVse = tmpArr;
            tmpArr = null;
        }
    }

    private static final int propusk = 1; // этим числом умножается скорость движения

    private static int DEL = -1;

    public static void nextLetit() {
        if (letitVse == null) return;
        
        for (int i = 0; i < letitVse.length; i++) {
            int[] iMas = letitVse[i];

            // задержка перед стартом: пока счётчик не обнулится, остальные объекты не двигаются
            if (iMas[12] > 0) {
                iMas[12]--;
                iMas[1] = (int) game.TimeNow; // время в единицах на этом шаге

                return;
            }

            // навигация в полёте
            if (iMas[6] == 0) // если общая длина пути = 0, это нулевое перемещение
            {
                // убиваем объект
                if (iMas[13] == 1)
                    startChangeStars = true;
                iMas[0] = DEL;

            } else // общая длина пути не равна 0
            {
                iMas[1] = (int) game.TimeNow; // время в единицах на этом шаге

                // Поиск новой координаты
                int[] linepos = getLinePos(
                        iMas[2], iMas[3], 
                        iMas[4], iMas[5],
                        iMas[6], // длина всего пути
                        iMas[7] // пройденная часть пути
                        );
                // lenNow - пройденная часть пути
                iMas[7] += propusk * 60;

                // записываем координаты в массив
                iMas[8] = linepos[0];
                // The position is taken before the distance is advanced. With a length of 150 the
                // object is placed at 0, 60 and 120, and on that third tick distance 180 passes
                // 150 and it is marked DEL.
                iMas[9] = linepos[1];

                // проверяем аргумент расстояния
                if (iMas[6] < iMas[7]) {
                    // движущийся объект дошел до своей координаты назначения
                    // убиваем объект
                    if (iMas[13] == 1)
                        startChangeStars = true;

                    iMas[0] = DEL;
                }
            }
        }
    }
    
    public static void gcLetit() // выкинуть уничтоженные объекты
    {
        if (letitVse == null) return;

        // если все объекты мертвы, выкидываем массив
        int garb = 0;
        int i;
        
        for (i = 0; i < letitVse.length; i++) {
            // Counts dead entries first so the new array can be sized exactly. Survivors keep
            // their order.
            if (letitVse[i][0] == DEL)
                garb++;
        }
        
        if (garb == letitVse.length) {
            letitVse = null;
        } else {
            int k = 0;
            int[][] tmpArr;
            
            tmpArr = new int[letitVse.length - garb][];
            
            for (i = 0; i < letitVse.length; i++) {
                if (letitVse[i][0] != DEL)
                    tmpArr[k++] = letitVse[i];
            }
            
            letitVse = tmpArr;
            tmpArr = null;
        }
    }

    public static int lengthStep(long prev_time, long cur_time, int step) // длина проквантованный шаг
    {
        // Distance for the elapsed milliseconds at step per second, floored at 1000 so the result
        // is at least 1. The round-up tests the remainder mod 100. Example: 33 ms at step 40 gives
        // 1320 and returns 1, while 1370 returns 1 + 1 = 2.
        int length = (int)(cur_time - prev_time) * step;
        if (length < 1000) length = 1000;
        return (int) (length / 1000 + ((length % 100 > 50) ? 1 : 0)); // откидываем тысячные
    }

    public static int[] getLinePos(
            int x_end, int y_end, int x_start, int y_start, int suml, int lennow) {
        if (suml == 0) suml = 1; // предотвращаем деление на нуль
        // Linear interpolation from start toward end by lennow/suml, truncated. Example: start
        // (0,0), end (100,50), suml 200 and lennow 60 give (30,15). A lennow above suml lands past
        // the end.
        return new int[] {
            x_start + (x_end - x_start) * lennow / suml, 
            y_start + (y_end - y_start) * lennow / suml
        };
    }

    public static int sqrt(int n) {
        if (n <= 0) return 0;

        // Newton iteration for the integer square root, stopping once the next guess no longer
        // shrinks. Example n = 10: guesses 10, 5, 3, then 3 again, so it returns 3.
        int x = n;
        for (;;) {
            int next = (x + n / x) >> 1;
            if (x <= next) return x;
            x = next;
        }
    }

    public static int forStarsAnim = 0;
    public static boolean startChangeStars = false;

    private static int stepStars = 1;
    private static boolean isChangeStars = false;
    private static long timeStartStars = -1;

    public static void calcStars() {
        if (startChangeStars) {
            // The first pass with a nonzero counter only records the start time and clears
            // stepStars. The next pass fixes the step from the elapsed time and |forStarsAnim|,
            // and later passes ease by that step until zero.
            if (isChangeStars) {
                if (stepStars == 0) {
                    stepStars = lengthStep(timeStartStars, System.currentTimeMillis(), Math.abs(forStarsAnim)) + 1;
                }

            	forStarsAnim = slowEffect(forStarsAnim, 0, stepStars);
                if (forStarsAnim == 0) {
                    isChangeStars = false;
                }
            }
            if (!isChangeStars && forStarsAnim != 0) {
                stepStars = 0;
                isChangeStars = true;
                timeStartStars = System.currentTimeMillis();
            }
        }
    }

    public static void delCalcStars() {
        startChangeStars = false;
        isChangeStars = false;
        forStarsAnim = 0;
        stepStars = 0;
    }
    public static int getGameDay(long time)
    {
        // Local day number since the epoch, using the whole-hour raw offset. Example: offset +3 at
        // 22:00 UTC on day 0 gives (22+3)/24 = 1.
        return (int)((time / (60 * 60 * 1000) + getTimeZone()) / 24);
    }

    public static int getTimeZone()
    { 
        GregorianCalendar calendar = new GregorianCalendar(); 
        TimeZone timeZone = calendar.getTimeZone(); 
        int offset = timeZone.getRawOffset(); 
        return (int) TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS);	
    }
    
    public static int slowEffect(int now, int finish, int speed) {
        if (finish != now) {
                // Moves now toward finish by speed and snaps to finish once within speed. Example:
                // now 10, finish 0, speed 4 gives 6, then 2, then 0.
                if (finish > now && finish > now + speed) {
                        now += speed;
                } else if (finish < now && finish < now - speed) {
                        now -= speed;
                } else {
                        now = finish;
                }
        }
        return now;
    }        
}
