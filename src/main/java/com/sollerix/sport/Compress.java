/*
 * Shrinks an int series in place to rightsum points by averaging each window of
 * currentsum/rightsum inputs. Partly covered samples are weighted by their overlap, and input no
 * longer than rightsum is returned unchanged.
 */
package com.sollerix.sport;

/*
 * 将数组压缩到指定点个数的压缩算法
 */
public class Compress {
	public static int[] compressInsize(int currentsum,int rightsum,int[] numbers)
    {
		// 如果当前点个数大于需要点的个数，对点个数进行压缩
		if(currentsum>rightsum)
		{
			int k=0;
			float t=0;
			float y=(float)currentsum*1/rightsum;
			for(int i=0;i<rightsum;i++)
			{  
				k=(int) (i*y);
                t=y-(1-(i*y-k));
				float sum=numbers[k]*(y-t);
				while(t-1>=0){sum+=numbers[++k]*1;t--;}
				if(t>0)
					sum+=numbers[k+1]*t;
				  numbers[i]=(int)(sum/y);
			}
		}
		return numbers;	
    }
}
